/*
 * Holds the parsed current-conditions reply. result carries temperature, sky code, air quality
 * index, humidity and a wind object with direction and speed, each filled by Gson from the JSON
 * key of the same name.
 */
package com.callano.weather_v5.model.findRealtimeWeather;

/**
 * Gson bean of realtime.json; only the fields that the screens and widgets read.
 */
public class RealtimeWeatherBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private double temperature;
        private String skycon;
        /**
         * Numeric fields missing from the JSON read 0, not null.
         */
        private int aqi;
        private double humidity;
        private Wind wind;

        public double getTemperature() {
            return temperature;
        }

        public String getSkycon() {
            return skycon;
        }

        public int getAqi() {
            return aqi;
        }

        public double getHumidity() {
            return humidity;
        }

        public Wind getWind() {
            return wind;
        }
    }

    public static class Wind {
        private double direction;
        private double speed;

        public double getDirection() {
            return direction;
        }

        public double getSpeed() {
            return speed;
        }
    }
}
