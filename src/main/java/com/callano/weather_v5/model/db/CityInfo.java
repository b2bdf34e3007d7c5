/*
 * A LitePal-persisted record of one saved city: its coordinate string, its display name and a
 * combined city/province/country label. MainBiz and CityManagePresenter load the rows through
 * DataSupport.
 */
package com.callano.weather_v5.model.db;

import org.litepal.crud.DataSupport;

public class CityInfo extends DataSupport {

    private String latLon;

    private String cityName;

    private int id;

    public CityInfo(String latLon, String cityName) {
        this.latLon = latLon;
        this.cityName = cityName;
    }
    /**
     * The empty constructor is used when rows are read back from the database.
     */
    public CityInfo(){}

    public String getLatLon() {
        return latLon;
    }

    public void setLatLon(String latLon) {
        this.latLon = latLon;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


    private String city_province_country;
    public String getCity_province_country() {
        return city_province_country;
    }

    public void setCity_province_country(String city_province_country) {
        this.city_province_country = city_province_country;
    }
}
