package com.callano.weather_v5.utils.getInfo;

public class GetWeatherTxt {
    /**
     * The weather word for each Skycon code that GetImage lists; any other code reads 未知.
     */
    public static String getWeatherTxt(String Skycon) {
        switch (Skycon) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                return "晴";
            case "CLOUDY":
                return "阴";
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
                return "多云";
            case "RAIN":
                return "雨";
            case "SNOW":
                return "雪";
            case "WIND":
                return "大风";
            case "HAZE":
                return "雾霾";
            default:
                return "未知";
        }
    }
}
