/*
 * Locates the device with the Baidu location client, then fetches realtime and forecast weather
 * JSON for a "longitude,latitude" string over HTTP. It keeps the raw responses and the last-update
 * details in the default SharedPreferences and parses them back into beans when asked. Progress
 * goes out through OnMainBizListener: startGetWeather when a fetch begins, getWeatherSuccess once
 * both responses are stored, and getWeatherFailed for each request that fails. The shared counter
 * joins the two separate HTTP callbacks, so readers of the stored weather see both new responses
 * only after getWeatherSuccess.
 */
package com.callano.weather_v5.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherBean;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherJsonParser;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherJsonParser;
import com.callano.weather_v5.utils.OkHttpUtil;
import com.callano.weather_v5.utils.getInfo.GetData;
import com.callano.weather_v5.utils.getInfo.GetTime;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class MainBiz {

    /**
     * These type codes choose which preferences key saveWeatherToPrefs writes: 0 writes
     * "rt_weather" and 1 writes "fc_weather".
     */
    private static final int TYPE_RT_WEATHER = 0;
    private static final int TYPE_FC_WEATHER = 1;
    /**
     * Counts the stored responses of the current fetch. It is reset to 0 when a fetch starts and
     * again when it reaches 2. Every call on the same instance shares this counter.
     */
    private final AtomicInteger dataWasGet = new AtomicInteger();     //计数，用于同步回调
    public interface OnMainBizListener {
        void requestLocationSuccess(String cityName, String lat_lon);
        void requestLocationFailed();
        void startGetWeather();
        void getWeatherSuccess(Context context);
        void getWeatherFailed();
    }
    //自动定位
    public void requestLocation(Context context, OnMainBizListener listener) {
        LocationClient mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only GPS or network fixes count as success. Any other location type goes
                // straight to requestLocationFailed.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String cityName = bdLocation.getDistrict();
                    // Longitude comes first, so a fix at latitude 39.9 and longitude 116.4 gives
                    // "116.4,39.9". The weather request paths use this string, and it is also
                    // stored as part of the last-update info.
                    String lat_lon = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                    // The district name is preferred. The city name is used when the fix has no
                    // district.
                    if (cityName != null) {
                        // The weather fetch starts before the location-success callback, so the
                        // listener gets startGetWeather before requestLocationSuccess.
                        getWeather(cityName, lat_lon, context, listener);
                        listener.requestLocationSuccess(cityName,lat_lon);
                    } else {
                        getWeather(bdLocation.getCity(),lat_lon, context, listener);
                        listener.requestLocationSuccess(bdLocation.getCity(),lat_lon);
                    }
                } else {//定位失败
                    listener.requestLocationFailed();
                }
                // Stopping the client after the first result makes each requestLocation call a
                // one-shot fix.
                mLocationClient.stop();
            }

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            }
        });
        LocationClientOption mLocationClientOption = new LocationClientOption();
        // The address must be requested, or getDistrict and getCity have no names to return.
        mLocationClientOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mLocationClientOption);
        mLocationClient.start();
    }

    /**
     * Sends the realtime and forecast requests one after the other without waiting for either.
     * Each callback stores its own response, and whichever one is stored second reports success.
     */
    public void getWeather(String cityName, String lat_lon, Context context, OnMainBizListener listener) {
        listener.startGetWeather();
        dataWasGet.set(0);
        String realTime_address = "https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/"+lat_lon+"/realtime.json";
        String forecast_address = "https://api.caiyunapp.com/v2/YOUR_CAIYUN_TOKEN/"+lat_lon+"/forecast.json";
        //实时天气
        OkHttpUtil.sendHttpRequest(realTime_address, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check. A non-success status therefore never
                // overwrites the stored weather.
                final String responseText = response.body().string();
                if (!response.isSuccessful()) {
                    // Failures leave the counter unchanged, and each request reports its own
                    // failure. One refresh can therefore produce two getWeatherFailed calls, or
                    // one failure and no success.
                    listener.getWeatherFailed();
                    return;
                }
                saveWeatherToPrefs(responseText, TYPE_RT_WEATHER, context);
                String time = GetTime.getCurrentTime();
                // Only the realtime response records the city, time and date of the last update.
                // It is saved as "name--lon,lat".
                saveLastUpdateInfoToPrefs(cityName +"--"+ lat_lon, time, context);
                // incrementAndGet keeps the two callbacks from both seeing the same count. The
                // first stored response yields 1 and the second yields 2, which fires success
                // once.
                if (dataWasGet.incrementAndGet() == 2) {
                    dataWasGet.set(0);
                    listener.getWeatherSuccess(context);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                listener.getWeatherFailed();
            }
        });
        //预报天气
        OkHttpUtil.sendHttpRequest(forecast_address, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                if (!response.isSuccessful()) {
                    listener.getWeatherFailed();
                    return;
                }
                saveWeatherToPrefs(responseText, TYPE_FC_WEATHER, context);
                if (dataWasGet.incrementAndGet() == 2) {
                    dataWasGet.set(0);
                    listener.getWeatherSuccess(context);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                listener.getWeatherFailed();
            }
        });
    }

    public List<CityInfo> getCitysFromDb() {
        return DataSupport.findAll(CityInfo.class);
    }

    /**
     * A type matching neither constant puts nothing, but the editor is still applied.
     */
    public void saveWeatherToPrefs(String weatherJson, int type, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (type == TYPE_RT_WEATHER) {
            editor.putString("rt_weather", weatherJson);
        }
        if (type == TYPE_FC_WEATHER) {
            editor.putString("fc_weather", weatherJson);
        }
        editor.apply();
    }
    public void saveLastUpdateInfoToPrefs(String cityInfo, String time, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("cityInfo", cityInfo);
        editor.putString("time", time);
        // Arrays.toString stores the date parts as one bracketed, comma-separated string.
        editor.putString("date", Arrays.toString(GetData.getDate()));
        editor.apply();
    }

    /**
     * Returns null when the stored text cannot be parsed as JSON.
     */
    public RealtimeWeatherBean getRtWeatherFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RealtimeWeatherBean rtWeatherBean = null;
        try {
            String rt_weather = sp.getString("rt_weather", null);
            rtWeatherBean = RealtimeWeatherJsonParser.getRealtimeWeather(rt_weather);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtWeatherBean;
    }

    public ForecastWeatherBean getFcWeatherFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ForecastWeatherBean fcWeatherBean = null;
        try {
            String fc_weather = sp.getString("fc_weather", null);
            fcWeatherBean = ForecastWeatherJsonParser.getForecastWeather(fc_weather);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fcWeatherBean;
    }

    /**
     * Returns {cityInfo, time, date}; an entry is null if it was never saved.
     */
    public String[] getLastUpdateInfoFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String cityInfo = sp.getString("cityInfo", null);
        String time = sp.getString("time", null);
        return new String[]{cityInfo, time, sp.getString("date", null)};
    }
}
