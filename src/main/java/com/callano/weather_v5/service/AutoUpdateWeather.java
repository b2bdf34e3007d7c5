/*
 * Refreshes stored weather data in the background on a repeating schedule. Each start reads the
 * saved city and its coordinates from the default shared preferences and sends a realtime and a
 * forecast request through OkHttpUtil. It then arms an exact alarm that starts this service again
 * after the configured number of half hours. The two response callbacks store the raw JSON under
 * separate keys and share an atomic counter, so a single app-widget update broadcast goes out once
 * both replies have been saved. A bound client can change the interval through the binder.
 */
package com.callano.weather_v5.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.callano.weather_v5.utils.OkHttpUtil;
import com.callano.weather_v5.utils.getInfo.GetData;
import com.callano.weather_v5.utils.getInfo.GetTime;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AutoUpdateWeather extends Service {

    private CommunicationBinder mbinder=new CommunicationBinder();
    private static final int TYPE_RT_WEATHER=0;
    private static final int TYPE_FC_WEATHER=1;
    /**
     * Counts how many of the two requests in the current round have saved their data; it is reset
     * to 0 at the start of each getWeather call and again just before the broadcast.
     */
    private final AtomicInteger dataWasGet = new AtomicInteger();
    private String current_city;
    /**
     * Returned from onBind. changeUpdateTime only writes the interval, in half hours;
     * onStartCommand reads it on its next run, so an alarm that is already armed keeps its old
     * trigger time.
     */
    public class CommunicationBinder extends Binder {
        public void changeUpdateTime(int time){
            SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor=prefs.edit();
            editor.putInt("auto_update_frequency",time);
            editor.apply();
        }
    }
    public IBinder onBind(Intent intent){
        return mbinder;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        current_city=prefs.getString("cityInfo",null);
        // The interval is in half hours and defaults to 1, so with fre=2 the next run is 1 hour
        // later.
        int fre=prefs.getInt("auto_update_frequency",1);//单位为半小时
        // cityInfo must be stored as "name--lon,lat"; a missing key gives null here and a
        // NullPointerException on split, and a value without "--" fails on str[1].
        String[] str=current_city.split("--");
        getWeather(str[0],str[1]);
        AlarmManager manager=(AlarmManager)getSystemService(ALARM_SERVICE);
        // Measured on the since-boot clock, which matches the ELAPSED_REALTIME_WAKEUP alarm type
        // used below; that clock keeps counting while the device sleeps, and the alarm wakes the
        // device.
        long currentTime= SystemClock.elapsedRealtime();
        long triggerTime=currentTime+fre*AlarmManager.INTERVAL_HALF_HOUR;
        Intent intent2=new Intent(this,AutoUpdateWeather.class);
        intent2.setAction("updateWeather");
        // Every run builds the same component, action and request code 0, so this PendingIntent is
        // equal each time and setExact replaces any alarm still pending instead of adding another;
        // each run therefore chains exactly one next run.
        PendingIntent pendingIntent=PendingIntent.getService(this,0,intent2,0);
        manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerTime,pendingIntent);
        return super.onStartCommand(intent,flags,startId);
    }
    //访问api
    public void getWeather(final String cityName, final String lat_lon){
        // Clears a count left from an earlier round in which one request failed, since a failed or
        // unsuccessful reply never increments it.
        dataWasGet.set(0);
        String rtUrl="https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/"+lat_lon+"/realtime.json";
        String fcUrl="https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/"+lat_lon+"/forecast.json";
        OkHttpUtil.sendHttpRequest(rtUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String weatherInfo=response.body().string();
                // The body is read before the status check, so it is consumed either way; an
                // unsuccessful reply stores nothing, and that round ends without a broadcast.
                if (!response.isSuccessful()){
                    return;
                }
                saveWeatherToPrefs(weatherInfo,TYPE_RT_WEATHER);
                String time= GetTime.getCurrentTime();
                // Rewrites cityInfo in the same "name--lon,lat" form read in onStartCommand,
                // together with the HH:mm update time.
                saveLastUpdateInfoToPrefs(cityName+"--"+lat_lon,time);
                // Both callbacks update this counter from OkHttp threads; whichever finishes
                // second sends the broadcast.
                if (dataWasGet.incrementAndGet()==2){
                    dataWasGet.set(0);
                    sendBroadcast(getApplicationContext());
                }
            }
        });
        // Sent right after the realtime request without waiting for it, so the two callbacks can
        // finish in either order; only the realtime callback rewrites cityInfo and the update
        // time.
        OkHttpUtil.sendHttpRequest(fcUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String weatherInfo=response.body().string();
                if (!response.isSuccessful()){
                    return;
                }
                saveWeatherToPrefs(weatherInfo,TYPE_FC_WEATHER);
                if (dataWasGet.incrementAndGet()==2){
                    dataWasGet.set(0);
                    sendBroadcast(getApplicationContext());
                }
            }
        });
    }
    //将天气数据保存到pref
    public void saveWeatherToPrefs(String response,int type){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=prefs.edit();
        // A type other than the two constants writes no key, though apply still runs.
        if (type==TYPE_RT_WEATHER){
            editor.putString("rt_weather",response);
        }
        if (type==TYPE_FC_WEATHER){
            editor.putString("fc_weather",response);
        }
        editor.apply();
    }
    public void saveLastUpdateInfoToPrefs(String cityInfo,String time){
        SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("cityInfo",cityInfo);
        editor.putString("time",time);
        // Stored as the Arrays.toString form of the four GetData fields: bracketed and comma
        // separated, with the two-digit year first and the weekday number last.
        editor.putString("date",Arrays.toString(GetData.getDate()));
        editor.apply();
    }
    public void sendBroadcast(Context context){
        // Sent with no component or extras, so it reaches whatever receivers match the widget
        // update action.
        Intent intent=new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        context.sendBroadcast(intent);
    }
}
