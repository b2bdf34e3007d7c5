/*
 * Turns a wind direction in degrees into one of eight compass labels, and a wind speed into a
 * force-level string.
 */
package com.callano.weather_v5.utils.getInfo;

public class GetWind {
    public static String getWindDir(double wind_dir){
        String Wind_dir;
        // The four cardinal directions get 10-degree sectors centered on 0, 90, 180 and 270, and
        // the in-between directions get 80-degree sectors; for example, 90 gives east and 100
        // gives southeast. Negative values, values of 355 or more, and NaN all give north.
        if (wind_dir<5){
            Wind_dir="北风";
        }else if (5<=wind_dir&&wind_dir<85) {
            Wind_dir ="东北风";
        }else if (85<=wind_dir&&wind_dir<95){
            Wind_dir ="东风";
        }else if (95<=wind_dir&&wind_dir<175){
            Wind_dir ="东南风";
        }else if (175<=wind_dir&&wind_dir<185){
            Wind_dir ="南风";
        }else if (185<=wind_dir&&wind_dir<265){
            Wind_dir ="西南风";
        }else if (265<=wind_dir&&wind_dir<275){
            Wind_dir ="西风";
        }else if (275<=wind_dir&&wind_dir<355){
            Wind_dir ="西北风";
        }else {
            Wind_dir ="北风";
        }
        return Wind_dir;
    }
    /**
     * The bounds are those of the Beaufort scale in km/h, extended up to force 17.
     */
    public static String getWindSc(double wind_speed){
        String Wind_sc;
        // Each band includes its lower bound and excludes its upper bound, so fractional speeds
        // fill the gaps in the integer ranges noted beside each branch: 5.9 gives force 1 and 6
        // gives force 2.
        if (wind_speed<1){//0~1
            Wind_sc ="0 级";
        }else if (1<=wind_speed&&wind_speed<6){//1~5
            Wind_sc ="1 级";
        }else if (6<=wind_speed&&wind_speed<12){//6~11
            Wind_sc ="2 级";
        }else if (12<=wind_speed&&wind_speed<20){//12~19
            Wind_sc ="3 级";
        }else if (20<=wind_speed&&wind_speed<29){//20~28
            Wind_sc ="4 级";
        }else if (29<=wind_speed&&wind_speed<39){//29~38
            Wind_sc ="5 级";
        }else if (39<=wind_speed&&wind_speed<50){//39~49
            Wind_sc ="6 级";
        }else if (50<=wind_speed&&wind_speed<62){//50~61
            Wind_sc ="7 级";
        }else if (62<=wind_speed&&wind_speed<75){//62~74
            Wind_sc ="8 级";
        }else if (75<=wind_speed&&wind_speed<89){//75~88
            Wind_sc ="9 级";
        }else if (89<=wind_speed&&wind_speed<103){//89~102
            Wind_sc ="10 级";
        }else if (103<=wind_speed&&wind_speed<117){//103~116
            Wind_sc ="11 级";
        }else if (117<=wind_speed&&wind_speed<134){//117~133
            Wind_sc ="12 级";
        }else if (134<=wind_speed&&wind_speed<150){//134~149
            Wind_sc ="13 级";
        }else if (150<=wind_speed&&wind_speed<167){//150~166
            Wind_sc ="14 级";
        }else if (167<=wind_speed&&wind_speed<184){//167~183
            Wind_sc ="15 级";
        }else if (184<=wind_speed&&wind_speed<202){//184~201
            Wind_sc ="16 级";
        }else if (202<=wind_speed&&wind_speed<221){//202~220
            Wind_sc ="17 级";
        }else{
            Wind_sc ="17 级以上";
        }
        return Wind_sc;
    }
}
