/*
 * A Gson bean for the root of the city search response. The field name matches the "HeWeather6"
 * JSON key, so Gson fills it.
 */
package com.callano.weather_v5.model.findCity;

import java.util.List;

public class JsonRootBeanCity {

    private List<HeWeather6> HeWeather6;

    public void setHeWeather6(List<HeWeather6> HeWeather6) {
        this.HeWeather6 = HeWeather6;
    }

    public List<HeWeather6> getHeWeather6() {
        return HeWeather6;
    }
}
