/*
 * Converts stored forecast JSON text into a ForecastWeatherBean. JSONObject parses the text first,
 * so malformed text throws JSONException before Gson maps it.
 */
package com.callano.weather_v5.model.findForecastWeather;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastWeatherJsonParser {

    public static ForecastWeatherBean getForecastWeather(String forecast_weather) throws JSONException {
        JSONObject weatherObject = new JSONObject(forecast_weather);
        return new Gson().fromJson(weatherObject.toString(), ForecastWeatherBean.class);
    }
}
