/*
 * Receives MainBiz's location and weather callbacks and turns them into screen updates on
 * MainActivityView. On success it reads both weather beans back from preferences and shows the
 * realtime and hourly views and an animation. It then broadcasts a widget update and closes the
 * progress dialog. It also turns forecast data into parallel date, sky-condition and temperature
 * string lists for the daily and hourly views.
 */
package com.callano.weather_v5.presenter;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.callano.weather_v5.model.MainBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;
import com.callano.weather_v5.view.activity.MainActivityView;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements MainBiz.OnMainBizListener {

    private MainBiz mainBiz;
    private MainActivityView mainActivityView;
    public MainPresenter(MainBiz mainBiz, MainActivityView mainActivityView) {
        this.mainBiz = mainBiz;
        this.mainActivityView = mainActivityView;
    }

    @Override
    public void requestLocationSuccess(String cityName, String lat_lon) {
        // Only a toast is shown here, because MainBiz has already started the weather fetch for
        // this location.
        mainActivityView.showToast("定位成功");
    }

    @Override
    public void requestLocationFailed() {
        mainActivityView.showToast("定位失败！请检查网络连接是否畅通,GPS是否打开");

    }

    @Override
    public void startGetWeather() {
        mainActivityView.showProgressDialog();
    }

    @Override
    public void getWeatherSuccess(Context context) {
        // The beans are read from preferences, not from the responses, so this relies on MainBiz
        // having stored both before calling.
        RealtimeWeatherBean rtWeatherBean = mainBiz.getRtWeatherFromPrefs(context);
        ForecastWeatherBean fcWeatherBean = mainBiz.getFcWeatherFromPrefs(context);
        showWeather(rtWeatherBean, fcWeatherBean);
        // Sends a broadcast with ACTION_APPWIDGET_UPDATE and no widget ids or target component.
        sendBroadcast(context);
        mainActivityView.closeProgressDialog();
        mainActivityView.showToast("天气刷新成功");
    }

    @Override
    public void getWeatherFailed() {
        mainActivityView.closeProgressDialog();
        mainActivityView.showToast("连接超时，请检查网络");
    }

    public RealtimeWeatherBean getRtWeatherFromPrefs(Context context) {
        return mainBiz.getRtWeatherFromPrefs(context);
    }

    public ForecastWeatherBean getFcWeatherFromPrefs(Context context) {
        return mainBiz.getFcWeatherFromPrefs(context);
    }

    public void getWeather(String cityName, String latLon, Context context) {
        mainBiz.getWeather(cityName, latLon, context, this);
    }

    /**
     * Builds rows for the first five daily forecast entries, so the stored forecast must hold at
     * least five. Each date keeps only its last five characters.
     */
    public void showDailyForecastWeather(Context context) {
        ForecastWeatherBean fcWeatherBean = getFcWeatherFromPrefs(context);
        List<String> date = new ArrayList<>();
        List<String> skycon = new ArrayList<>();
        List<String> temperature = new ArrayList<>();
        for (int index=0; index < 5; index ++) {
            String day = fcWeatherBean.getResult().getDaily().getSkycon().get(index).getDate();
            String weather = fcWeatherBean.getResult().getDaily().getSkycon().get(index).getValue();
            double min_temp = fcWeatherBean.getResult().getDaily().getTemperature().get(index).getMin();
            double max_temp = fcWeatherBean.getResult().getDaily().getTemperature().get(index).getMax();
            day = day.substring(day.length() - 5);
            // The cast truncates toward zero, so a minimum of 12.7 and a maximum of 21.3 give
            // "12°-21°", and -3.8 gives -3.
            String s_min_temp = String.valueOf((int)min_temp);
            String s_max_temp = String.valueOf((int)max_temp);
            date.add(day);
            skycon.add(weather);
            temperature.add(s_min_temp + "°" + "-" + s_max_temp + "°");
        }
        mainActivityView.showDailyWeather(date, skycon, temperature);
    }

    public void showRealtimeWeather(RealtimeWeatherBean rtWeatherBean, ForecastWeatherBean fcWeatherBean) {
        mainActivityView.showRealtimeWeather(rtWeatherBean, fcWeatherBean);
    }

    /**
     * Uses the first 24 hourly entries, so the forecast must hold at least 24 temperature and 24
     * sky-condition values. Each datetime keeps its last five characters, so a value ending in
     * "14:00" shows as "14:00".
     */
    public void showHourlyForecastWeather(ForecastWeatherBean fcWeatherBean) {
        List<String> skycon = new ArrayList<>();
        List<String> time = new ArrayList<>();
        List<String> temperature = new ArrayList<>();
        for (int index=0; index < 24; index ++) {
            double t_temperature = fcWeatherBean.getResult().getHourly().getTemperature().get(index).getValue();
            String dateTime = fcWeatherBean.getResult().getHourly().getTemperature().get(index).getDatetime();
            String weather = fcWeatherBean.getResult().getHourly().getSkycon().get(index).getValue();
            dateTime = dateTime.substring(dateTime.length() -5);
            // Truncating the cast turns 18.9 into "18".
            String s_t_temperature = String.valueOf((int)t_temperature);
            skycon.add(weather);
            time.add(dateTime);
            temperature.add(s_t_temperature);
        }
        mainActivityView.showHourlyWeather(time, skycon, temperature);
    }

    /**
     * Shows the realtime view, then the hourly view, then the animation. The daily list is not
     * refreshed here.
     */
    public void showWeather(RealtimeWeatherBean rtWeatherBean, ForecastWeatherBean fcWeatherBean) {
        showRealtimeWeather(rtWeatherBean, fcWeatherBean);
        showHourlyForecastWeather(fcWeatherBean);
        mainActivityView.showAnimation();
    }

    public List<CityInfo> getCityList() {
        return mainBiz.getCitysFromDb();
    }

    public void autoLocation(Context context) {
        mainBiz.requestLocation(context, this);
    }

    public String[] getLastUpdateInfo(Context context) {
        return mainBiz.getLastUpdateInfoFromPrefs(context);
    }

    public void sendBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Widget providers that listen for this action get the signal after new weather has been
        // stored.
        context.sendBroadcast(intent);
    }
}
