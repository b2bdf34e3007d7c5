package com.callano.weather_v5.model.findCity;

import java.util.List;

/**
 * One element of the city search's "HeWeather6" array: "ok" with the matches, or another status
 * when nothing was found.
 */
public class HeWeather6 {

    private String status;

    private List<Basic> basic;

    public String getStatus() {
        return status;
    }

    public List<Basic> getBasic() {
        return basic;
    }
}
