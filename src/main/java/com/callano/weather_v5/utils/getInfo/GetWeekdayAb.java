/*
 * Maps a Calendar DAY_OF_WEEK number to a short weekday label, with 1 as Sunday; any value outside
 * 1–6, including 0 or 8, gives the Saturday label.
 */
package com.callano.weather_v5.utils.getInfo;

public class GetWeekdayAb {
    public static String getWeekday(int index){
        if (index==1){
            return "周日";
        }else if (index==2){
            return "周一";
        }else if (index==3){
            return "周二";
        }else if (index==4){
            return "周三";
        }else if (index==5){
            return "周四";
        }else if (index==6){
            return "周五";
        }else {
            return "周六";
        }
    }
}
