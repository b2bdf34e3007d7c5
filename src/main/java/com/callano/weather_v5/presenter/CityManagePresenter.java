/*
 * Connects the city management screen to CityManageBiz. A deletion is sent with this presenter as
 * the listener, and success updates the list and shows a toast. Loading saved cities and saving
 * the chosen city to preferences pass straight through.
 */
package com.callano.weather_v5.presenter;

import android.content.Context;

import com.callano.weather_v5.model.CityManageBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.view.activity.CityManageView;

import java.util.ArrayList;

public class CityManagePresenter implements CityManageBiz.CityManageListener {

    private CityManageBiz cityManageBiz;
    private CityManageView cityManageView;
    public CityManagePresenter(CityManageBiz cityManageBiz, CityManageView cityManageView) {
        this.cityManageBiz = cityManageBiz;
        this.cityManageView = cityManageView;
    }

    public void deleteCityInfoInDb(String lat_lon) {
        // The deleted CityInfo comes back through onCityDeleteSuccess, and the view then removes
        // it from the list.
        cityManageBiz.deleteCityInfoInDb(lat_lon, this);
    }

    @Override
    public void onCityDeleteSuccess(CityInfo cityInfo) {
        cityManageView.updateOfDelete(cityInfo);
        cityManageView.showToast("城市删除成功啦");
    }

    public ArrayList<CityInfo> getCitysFromDb() {
        return cityManageBiz.getCitysFromDb();
    }

    public void saveCityInfoToPrefs(String cityInfo, String time, Context context) {
        // Passes the city info and time to CityManageBiz to be stored in preferences.
        cityManageBiz.saveCityInfoToPrefs(cityInfo, time, context);
    }
}
