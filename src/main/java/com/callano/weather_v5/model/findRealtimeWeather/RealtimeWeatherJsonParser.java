/*
 * Converts stored realtime JSON text into a RealtimeWeatherBean. JSONObject validates the text
 * first, so bad input surfaces as JSONException.
 */
package com.callano.weather_v5.model.findRealtimeWeather;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeWeatherJsonParser {
    public static RealtimeWeatherBean getRealtimeWeather(String rt_weather) throws JSONException {
        JSONObject weatherObject = new JSONObject(rt_weather);
        return new Gson().fromJson(weatherObject.toString(), RealtimeWeatherBean.class);
    }
}
