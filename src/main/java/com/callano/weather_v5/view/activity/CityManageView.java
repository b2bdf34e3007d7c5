package com.callano.weather_v5.view.activity;

import com.callano.weather_v5.model.db.CityInfo;

/**
 * What CityManagePresenter asks of the city management screen.
 */
public interface CityManageView {
    void updateOfDelete(CityInfo cityInfo);

    void showToast(String msg);
}
