/*
 * Callbacks the add-city presenter uses to show progress, messages and search matches, and to
 * report whether a city was added.
 */
package com.callano.weather_v5.view.activity;

import com.callano.weather_v5.model.findCity.Basic;

import java.util.List;

/**
 * What AddCityPresenter asks of the add-city screen.
 */
public interface AddCityView {
    void showProgressDialog();

    void closeProgressDialog();

    void showToast(String msg);

    void showListDialog(List<Basic> basics);

    void setResultToManage(boolean cityAdded);
}
