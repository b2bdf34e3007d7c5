package com.callano.weather_v5.model.findCity;

/**
 * One city found by the city search; Gson fills the fields by their JSON names.
 */
public class Basic {

    private String location;

    private String parent_city;

    private String admin_area;

    private String cnty;

    private String lat;

    private String lon;

    public String getLocation() {
        return location;
    }

    public String getParent_city() {
        return parent_city;
    }

    public String getAdmin_area() {
        return admin_area;
    }

    public String getCnty() {
        return cnty;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
