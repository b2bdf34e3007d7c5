/*
 * Returns today's date in the default time zone as four strings: the year, the month and the day,
 * each as two digits, and the DAY_OF_WEEK number.
 */
package com.callano.weather_v5.utils.getInfo;

import java.util.Calendar;

public class GetData {
    public static String[] getDate(){
        String[] info=new String[4];//0:year 1:month 2:day 3:day of week
        Calendar calendar= Calendar.getInstance();
        // Drops the first two characters of the four-digit year, so a year ending in 07 becomes
        // "07".
        info[0]=String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
        // The number runs from 1 for Sunday to 7 for Saturday, which is the input range
        // GetWeekdayAb expects.
        info[3]=String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        String month,day;
        // Calendar months start at 0, so 1 is added before padding; for example, 0 becomes "01".
        int months=calendar.get(Calendar.MONTH)+1;
        if (months<10){
            month="0"+months;
        }else {
            month= String.valueOf(months);
        }
        info[1]=month;
        if (calendar.get(Calendar.DAY_OF_MONTH)<10){
            day="0"+calendar.get(Calendar.DAY_OF_MONTH);
        }else {
            day= String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }
        info[2]=day;
        return info;
    }
}
