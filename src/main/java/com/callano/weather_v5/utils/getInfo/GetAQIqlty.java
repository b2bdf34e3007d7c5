/*
 * Maps an AQI value to a quality label in 50-point bands with inclusive upper bounds, so 100 gives
 * the second label; zero or negative values give the first label, and anything above 200 gives the
 * last.
 */
package com.callano.weather_v5.utils.getInfo;

public class GetAQIqlty {
    public static String getAqiQlty(int aqi){
        if (aqi<=50){
            return "优";
        }else if (50<aqi&&aqi<=100){
            return "良好";
        }else if (100<aqi&&aqi<=150){
            return "轻度污染";
        }else if (150<aqi&&aqi<=200){
            return "中度污染";
        }else {
            return "重度污染";
        }
    }
}
