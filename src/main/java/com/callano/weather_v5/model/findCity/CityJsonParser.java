/*
 * Parses a city search response. It takes the first element of the "HeWeather6" array, turns it
 * back into text and maps that text onto HeWeather6 with Gson.
 */
package com.callano.weather_v5.model.findCity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonParser {

    public static HeWeather6 getHeWeather6(String cityJson) throws JSONException {
        JSONObject cityObject = new JSONObject(cityJson);
        JSONArray basic = cityObject.getJSONArray("HeWeather6");
        // An empty array makes getJSONObject(0) throw JSONException. Any entries after the first
        // are ignored.
        String cityBasic = basic.getJSONObject(0).toString();
        return new Gson().fromJson(cityBasic, HeWeather6.class);
    }
}
