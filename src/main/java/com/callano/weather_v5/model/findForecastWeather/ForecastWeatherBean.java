/*
 * Holds the parsed forecast reply as nested classes whose field names match the JSON keys, so Gson
 * fills them by reflection. result.hourly carries a description with lists of sky codes and timed
 * temperatures. result.daily carries lists of dated sky codes, min and max temperatures, and
 * sunrise and sunset times. A key missing from the JSON leaves its object or list field null and
 * its double field 0.
 */
package com.callano.weather_v5.model.findForecastWeather;

import java.util.List;

/**
 * Gson bean of forecast.json; only the fields that the screens read.
 */
public class ForecastWeatherBean {

    /**
     * Null when the reply has no result object, so callers of getResult must expect null.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Hourly hourly;
        private Daily daily;

        public Hourly getHourly() {
            return hourly;
        }

        public Daily getDaily() {
            return daily;
        }
    }

    public static class Hourly {
        private String description;
        /**
         * Each value is a sky code of the kind GetWeatherTxt turns into a weather word.
         */
        private List<HourlySkycon> skycon;
        private List<HourlyTemperature> temperature;

        public String getDescription() {
            return description;
        }

        public List<HourlySkycon> getSkycon() {
            return skycon;
        }

        public List<HourlyTemperature> getTemperature() {
            return temperature;
        }
    }

    public static class HourlySkycon {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class HourlyTemperature {
        private double value;
        /**
         * datetime stays the raw JSON string; nothing here parses it.
         */
        private String datetime;

        public double getValue() {
            return value;
        }

        public String getDatetime() {
            return datetime;
        }
    }

    public static class Daily {
        private List<DailySkycon> skycon;
        private List<DailyTemperature> temperature;
        /**
         * Sunrise and sunset arrive as objects that hold a time string, hence the Time wrapper.
         */
        private List<Astro> astro;

        public List<DailySkycon> getSkycon() {
            return skycon;
        }

        public List<DailyTemperature> getTemperature() {
            return temperature;
        }

        public List<Astro> getAstro() {
            return astro;
        }
    }

    public static class DailySkycon {
        private String date;
        private String value;

        public String getDate() {
            return date;
        }

        public String getValue() {
            return value;
        }
    }

    public static class DailyTemperature {
        /**
         * Plain doubles, so a day without max or min in the JSON reads 0.
         */
        private double max;
        private double min;

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }
    }

    public static class Astro {
        private Time sunrise;
        private Time sunset;

        public Time getSunrise() {
            return sunrise;
        }

        public Time getSunset() {
            return sunset;
        }
    }

    /**
     * Wraps the single time string of a sunrise or sunset object.
     */
    public static class Time {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
