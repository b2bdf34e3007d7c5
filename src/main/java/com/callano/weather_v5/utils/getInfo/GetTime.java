/*
 * Formats the current hour (0–23) and minute in the default time zone as zero-padded "HH:mm"; for
 * example, 9 and 5 give "09:05".
 */
package com.callano.weather_v5.utils.getInfo;

import java.util.Calendar;

public class GetTime {
    public static String getCurrentTime(){
        Calendar calendar=Calendar.getInstance();
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);
        String hourS,minS;
        if (hour<10){
            hourS="0"+hour;
        }else {
            hourS= String.valueOf(hour);
        }
        if (min<10){
            minS="0"+min;
        }else {
            minS= String.valueOf(min);
        }
        return hourS+":"+minS;
    }
}
