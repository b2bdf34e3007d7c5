package com.callano.weather_v5.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.callano.weather_v5.model.db.CityInfo;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;

public class CityManageBiz {

    public interface CityManageListener {
        void onCityDeleteSuccess(CityInfo cityInfo);
    }

    /**
     * Deletes the saved city with these "lon,lat" coordinates; the listener hears of it only when
     * a row was deleted.
     */
    public void deleteCityInfoInDb(String lat_lon, CityManageListener listener) {
        if (DataSupport.deleteAll(CityInfo.class, "latLon = ?", lat_lon) > 0) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setLatLon(lat_lon);
            listener.onCityDeleteSuccess(cityInfo);
        }
    }

    public ArrayList<CityInfo> getCitysFromDb() {
        return new ArrayList<>(DataSupport.findAll(CityInfo.class));
    }

    public void saveCityInfoToPrefs(String cityInfo, String time, Context context) {
        new MainBiz().saveLastUpdateInfoToPrefs(cityInfo, time, context);
        // No weather of the picked city is stored yet, so no day of an update is kept for it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("date").apply();
    }
}
