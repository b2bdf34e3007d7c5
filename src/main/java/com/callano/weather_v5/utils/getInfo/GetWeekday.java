package com.callano.weather_v5.utils.getInfo;

public class GetWeekday {
    /**
     * Full weekday name for Calendar's DAY_OF_WEEK (1 is Sunday); like GetWeekdayAb, any other
     * value reads Saturday.
     */
    public static String getWeekday(int index) {
        String[] names = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五"};
        return index >= 1 && index <= 6 ? names[index - 1] : "星期六";
    }
}
