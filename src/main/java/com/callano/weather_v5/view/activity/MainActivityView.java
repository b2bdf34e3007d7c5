/*
 * Callbacks MainPresenter uses to render the main screen and its dialogs. The daily and hourly
 * weather each arrive as three string lists, and the realtime view receives both the realtime and
 * the forecast beans.
 */
package com.callano.weather_v5.view.activity;

import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;

import java.util.List;

/**
 * What MainPresenter asks of the main screen.
 */
public interface MainActivityView {
    void showAnimation();

    void showDailyWeather(List<String> daily_date, List<String> daily_status, List<String> daily_tmp);

    void showHourlyWeather(List<String> hourly_hours, List<String> hourly_status, List<String> hourly_tmp);

    void showRealtimeWeather(RealtimeWeatherBean realtimeWeatherBean, ForecastWeatherBean forecastWeatherBean);

    void showCityListDialog();

    void showLocationDialog();

    void showToast(String msg);

    void showProgressDialog();

    void closeProgressDialog();
}
