/*
 * Exercises MainActivity, MainBiz, the AutoUpdateWeather service and both home-screen widgets
 * against the local server. Expected values are not fixed numbers: the same JSON is fetched again
 * and parsed with the app's own parsers. State goes through the default shared preferences, where
 * rt_weather and fc_weather hold the raw payloads, cityInfo holds name--lon,lat, and time and date
 * tell whether the cache is fresh. Failure cases point weather_v5.server at an unused port or at
 * TestSupport.refusing, and setUp points it back before each test. Two Robolectric shadows replace
 * the device geocoder and the widget updates Robolectric lacks.
 */
package com.callano.weather_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.callano.weather_v5.model.MainBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherBean;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherJsonParser;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherJsonParser;
import com.callano.weather_v5.service.AutoUpdateWeather;
import com.callano.weather_v5.utils.getInfo.GetAQIqlty;
import com.callano.weather_v5.utils.getInfo.GetData;
import com.callano.weather_v5.utils.getInfo.GetWeatherTxt;
import com.callano.weather_v5.utils.getInfo.GetWeekdayAb;
import com.callano.weather_v5.utils.getInfo.GetWind;
import com.callano.weather_v5.view.activity.MainActivity;
import com.callano.weather_v5.view.widgetProvider.AppWidget_four_one;
import com.callano.weather_v5.view.widgetProvider.AppWidget_four_one_big;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Refetch at start, auto-locate, fetch and show, pull to refresh, the five-day sheet, switching
 * city, the background update and the widgets, against the stand-in weather server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    /**
     * Longitude first, then latitude, the order used both in the server paths and in cityInfo.
     */
    private static final String CHENGDU = "104.07,30.66";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Builds expected values from the server's answer for a place given as lon,lat, parsed by the
     * app's parser.
     */
    private static RealtimeWeatherBean realtime(String lonLat) throws Exception {
        return RealtimeWeatherJsonParser.getRealtimeWeather(TestSupport.fetch("/v2/T/" + lonLat + "/realtime.json"));
    }

    private static ForecastWeatherBean forecast(String lonLat) throws Exception {
        return ForecastWeatherJsonParser.getForecastWeather(TestSupport.fetch("/v2/T/" + lonLat + "/forecast.json"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The int cast truncates toward zero, e.g. 31.8 gives 31℃.
     */
    private static String temperatureOf(String lonLat) throws Exception {
        return (int) realtime(lonLat).getResult().getTemperature() + "\u2103";
    }

    /** Saves weather of another place as the cache of the city, updated at the given time. */
    private void cache(String city, String time) throws Exception {
        // The stored payloads are those of 113.26,23.13 under another city's name, so the shown
        // temperature tells whether the app fetched again or kept the cache.
        prefs.edit().putString("rt_weather", TestSupport.fetch("/v2/T/113.26,23.13/realtime.json"))
                .putString("fc_weather", TestSupport.fetch("/v2/T/113.26,23.13/forecast.json"))
                .putString("cityInfo", city).putString("time", time).putString("date", Arrays.toString(GetData.getDate())).commit();
    }

    /**
     * Only the clock part is kept, so across midnight hoursAgo(2) at 01:00 gives 23:00.
     */
    private static String hoursAgo(int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, -hours);
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(time.getTime());
    }

    private static View drawerItem(MainActivity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view_left)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void pickingACityInTheDrawerFetchesAndShowsItsWeather() throws Exception {
        // With one saved city, the change-city list holds only 南京, at position 0.
        new CityInfo("118.80,32.06", "南京").save();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        drawerItem(activity, R.id.city_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Waiting on the toast lets the asynchronous fetch finish before the screen is read.
        TestSupport.awaitToast("天气刷新成功");
        RealtimeWeatherBean.Result rt = realtime("118.80,32.06").getResult();
        ForecastWeatherBean.Result fc = forecast("118.80,32.06").getResult();
        assertEquals("南京", text(activity, R.id.current_city));
        assertEquals(temperatureOf("118.80,32.06"), text(activity, R.id.city_weather_tmp));
        assertEquals(GetWeatherTxt.getWeatherTxt(rt.getSkycon()), text(activity, R.id.city_weather_status));
        assertEquals("空气  " + GetAQIqlty.getAqiQlty(rt.getAqi()), text(activity, R.id.city_weather_AQI));
        assertEquals(GetWind.getWindDir(rt.getWind().getDirection()) + "--" + GetWind.getWindSc(rt.getWind().getSpeed()), text(activity, R.id.wind));
        // Humidity arrives as a fraction and is shown as a truncated percent, e.g. 0.25 becomes
        // 25%.
        assertEquals((int) (rt.getHumidity() * 100) + "%", text(activity, R.id.hum));
        // Sunrise and sunset come from the first forecast day, joined by --.
        assertEquals(fc.getDaily().getAstro().get(0).getSunrise().getTime() + "--" + fc.getDaily().getAstro().get(0).getSunset().getTime(), text(activity, R.id.srss));
        assertEquals(fc.getHourly().getDescription(), text(drawerItem(activity, R.id.real_weather_txt), R.id.real_weather_txt));
        // Index 23 is the 24th hourly value, which fills the last cell, t24.
        assertEquals((int) fc.getHourly().getTemperature().get(23).getValue() + "\u2103", text(activity, R.id.t24));
        assertEquals(View.GONE, activity.findViewById(R.id.hint_info).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A successful fetch also broadcasts an app-widget update.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesATimeout() throws Exception {
        new CityInfo("118.80,32.06", "南京").save();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The dead address is set only after MainActivity has started, so only the drawer pick
        // uses it; the failed connection must end in the timeout toast with the progress dialog
        // closed.
        System.setProperty("weather_v5.server", "http://127.0.0.1:1");
        drawerItem(activity, R.id.city_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestSupport.awaitToast("连接超时，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderWeatherIsFetchedAgainOrShownFromTheCacheOffline() throws Exception {
        // A cache two hours old counts as stale, so the start fetches 成都 again and the shown
        // temperature is 成都's, not the cached one.
        cache("成都--" + CHENGDU, hoursAgo(2));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.awaitToast("天气刷新成功");
        assertEquals(temperatureOf(CHENGDU), text(activity, R.id.city_weather_tmp));

        // The same stale cache, but with no network the app keeps showing the cached 113.26,23.13
        // temperature and says it cannot update.
        cache("成都--" + CHENGDU, hoursAgo(2));
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.awaitToast("网络不可用，无法更新");
        assertEquals(temperatureOf("113.26,23.13"), text(activity, R.id.city_weather_tmp));
    }

    /** The device's geocoder: every place is in 武侯, 成都. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Any coordinates resolve to one address, and its sub-locality 武侯 becomes the shown and
         * stored city name.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("成都");
            address.setSubLocality("武侯");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void autoLocateShowsTheWeatherOfTheFix() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported on and its last known location is 成都's coordinates, so locating has a
        // position to use.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(104.07);
        fix.setLatitude(30.66);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.hint_info_autoLocation).performClick();
        TestSupport.awaitToast("天气刷新成功");
        assertTrue(ShadowToast.showedToast("定位成功"));
        assertEquals("武侯", text(activity, R.id.current_city));
        // The stored city pairs the district name with the position as lon,lat.
        assertEquals("武侯--" + CHENGDU, prefs.getString("cityInfo", null));
        assertEquals(temperatureOf(CHENGDU), text(activity, R.id.city_weather_tmp));
    }

    @Test
    public void withGpsOffTheWarningComesFirstAndNoFixFails() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the warning dialog comes first; accepting it still ends in the
        // location-failed toast, since there is no known position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        drawerItem(activity, R.id.auto_location).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("尚未开启GPS", text(warning.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.awaitToast("定位失败！请检查网络连接是否畅通,GPS是否打开");
    }

    @Test
    public void pullToRefreshFetchesTheLastCityOrJustStops() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // Reflection reaches the private mListener field, so onRefresh can be called without a
        // drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // With no city chosen, a refresh must only stop the spinner.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());

        // Even with a fresh cache, a refresh fetches 成都 again and replaces the cached temperature.
        cache("成都--" + CHENGDU, hoursAgo(0));
        activity = Robolectric.setupActivity(MainActivity.class);
        swipe = activity.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.awaitToast("天气刷新成功");
        assertEquals(temperatureOf(CHENGDU), text(activity, R.id.city_weather_tmp));
    }

    @Test
    public void doubleTapOnTheHourlyStripOpensTheFiveDayForecast() throws Exception {
        cache("广州--113.26,23.13", hoursAgo(0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View strip = activity.findViewById(R.id.LinearLayout_hourly);
        // Two ACTION_DOWN events at the same point, 100 ms apart, are what the strip takes as a
        // double tap.
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ForecastWeatherBean.Daily daily = forecast("113.26,23.13").getResult().getDaily();
        // The fifth column is four days after today: date5 is its MM-dd and week5 its weekday,
        // while status1 and tmp1 come from daily entry 0.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 4);
        assertEquals(new SimpleDateFormat("MM-dd", Locale.ROOT).format(day.getTime()), text(sheet, R.id.date5));
        assertEquals(GetWeekdayAb.getWeekday(day.get(Calendar.DAY_OF_WEEK)), text(sheet, R.id.week5));
        assertEquals(GetWeatherTxt.getWeatherTxt(daily.getSkycon().get(0).getValue()), text(sheet, R.id.status1));
        // Both ends are truncated, e.g. 18.6 and 27.2 give 18°-27°.
        assertEquals((int) daily.getTemperature().get(0).getMin() + "°-" + (int) daily.getTemperature().get(0).getMax() + "°", text(sheet, R.id.tmp1));
    }

    @Test
    public void switchCityFromTheMenuListsSavedCitiesOrSaysThereAreNone() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no saved city, the menu item opens a dialog titled 尚未添加城市; dismissing it makes the
        // later list the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.action_change_city);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("尚未添加城市", text(none.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        none.dismiss();

        new CityInfo(CHENGDU, "成都").save();
        shadowOf(activity).clickMenuItem(R.id.action_change_city);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("成都", list.getListView().getAdapter().getItem(0));
        list.getListView().performItemClick(null, 0, 0);
        TestSupport.awaitToast("天气刷新成功");
        assertEquals(temperatureOf(CHENGDU), text(activity, R.id.city_weather_tmp));
    }

    @Test
    public void backgroundUpdateStoresTheWeatherTellsTheWidgetsAndSetsTheNextAlarm() throws Exception {
        prefs.edit().putString("cityInfo", "成都--" + CHENGDU).putInt("auto_update_frequency", 4).commit();
        // Read before the service starts, so the expected alarm time can be computed from it.
        long start = SystemClock.elapsedRealtime();
        Robolectric.buildService(AutoUpdateWeather.class).create().startCommand(0, 1);
        // The first broadcast is waited for, giving the service time to store both payloads.
        TestSupport.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(realtime(CHENGDU).getResult().getTemperature(),
                RealtimeWeatherJsonParser.getRealtimeWeather(prefs.getString("rt_weather", null)).getResult().getTemperature(), 0);
        // The stored forecast holds 24 hourly sky values.
        assertEquals(24, ForecastWeatherJsonParser.getForecastWeather(prefs.getString("fc_weather", null)).getResult().getHourly().getSkycon().size());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // auto_update_frequency counts half hours of 1800000 ms, so 4 puts the alarm 7200000 ms,
        // two hours, after start.
        assertEquals(start + 4 * 1800000, alarm.triggerAtTime);

        shadowOf(app).clearBroadcastIntents();
        String stored = prefs.getString("rt_weather", null);
        // A 401 answer must send no widget update and leave the stored payload as it was; idleFor
        // waits a fixed time because there is no event to wait for.
        System.setProperty("weather_v5.server", TestSupport.refusing());
        Robolectric.buildService(AutoUpdateWeather.class).create().startCommand(0, 2);
        TestSupport.idleFor(1500);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(stored, prefs.getString("rt_weather", null));
    }

    /** The home screen's part that Robolectric leaves out: a widget update by provider, and a partial update. */
    @Implements(AppWidgetManager.class)
    public static class ShadowAppWidgetManagerByComponent extends ShadowAppWidgetManager {
        /**
         * An update by provider becomes an update of every widget id that provider has.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /**
         * A partial update reapplies the RemoteViews onto each widget's current view instead of
         * replacing it.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    @Test
    @Config(shadows = ShadowAppWidgetManagerByComponent.class)
    public void widgetsShowTheStoredWeatherAndOpenTheApp() throws Exception {
        // Only rt_weather is stored; the widget texts checked here come from the realtime payload.
        prefs.edit().putString("cityInfo", "成都--" + CHENGDU).putString("date", Arrays.toString(GetData.getDate()))
                .putString("rt_weather", TestSupport.fetch("/v2/T/" + CHENGDU + "/realtime.json")).commit();
        RealtimeWeatherBean.Result rt = realtime(CHENGDU).getResult();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        int small = manager.createWidget(AppWidget_four_one.class, R.layout.widget_fourone_small);
        int big = manager.createWidget(AppWidget_four_one_big.class, R.layout.widget_fourone_big);
        manager.setAlwaysRecreateViewsDuringUpdate(true);   // a full update replaces the whole widget
        // The update is addressed to the small provider and names only the small widget's id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidget_four_one.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{small}));
        TestSupport.waitFor(() -> text(manager.getViewFor(small), R.id.widget_city_name).equals("成都"));
        View smallView = manager.getViewFor(small);
        assertEquals(GetWeatherTxt.getWeatherTxt(rt.getSkycon()), text(smallView, R.id.widget_city_status));
        assertEquals(temperatureOf(CHENGDU), text(smallView, R.id.widget_tmp));
        // A click on the temperature opens MainActivity.
        smallView.findViewById(R.id.widget_tmp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After cityInfo changes, BOOT_COMPLETED must redraw the big widget with the new name 锦江
        // while the weather stays that of the same coordinates.
        prefs.edit().putString("cityInfo", "锦江--" + CHENGDU).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.waitFor(() -> text(manager.getViewFor(big), R.id.big_widget_city_name).equals("锦江"));
        // The big widget's status joins the sky text, the AQI band and the AQI number with two
        // spaces each.
        assertEquals(GetWeatherTxt.getWeatherTxt(rt.getSkycon()) + "  " + GetAQIqlty.getAqiQlty(rt.getAqi()) + "  " + rt.getAqi(),
                text(manager.getViewFor(big), R.id.big_widget_city_status));
        assertEquals((int) rt.getTemperature() + "°", text(manager.getViewFor(big), R.id.big_widget_tmp));

        prefs.edit().clear().putString("cityInfo", "南京--118.80,32.06").commit();   // picked, its weather not yet come
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidget_four_one.class));
        // With cityInfo set but no weather stored, the small widget shows 未选择城市.
        TestSupport.waitFor(() -> !text(manager.getViewFor(small), R.id.widget_city_name).equals("成都"));
        assertEquals("未选择城市", text(manager.getViewFor(small), R.id.widget_city_name));
    }

    @Test
    public void successIsReportedOnceAndOnlyAfterBothPayloadsAreStoredAndARefusalKeepsThem() throws Exception {
        // Arrays let the anonymous listener count calls: calls[0] counts successes, calls[1]
        // failures.
        int[] calls = new int[2];
        boolean[] bothStored = new boolean[1];
        MainBiz.OnMainBizListener listener = new MainBiz.OnMainBizListener() {
            public void requestLocationSuccess(String cityName, String lat_lon) { }
            public void requestLocationFailed() { }
            public void startGetWeather() { }
            public void getWeatherSuccess(Context context) {
                calls[0]++;
                // Read inside the callback, so it proves both payloads were already stored when
                // success was reported.
                bothStored[0] = prefs.getString("rt_weather", null) != null && prefs.getString("fc_weather", null) != null;
            }
            public void getWeatherFailed() {
                calls[1]++;
            }
        };
        new MainBiz().getWeather("成都", CHENGDU, app, listener);
        // A fixed wait leaves time for an extra success callback to show up.
        TestSupport.idleFor(1500);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertTrue(bothStored[0]);

        String stored = prefs.getString("rt_weather", null);
        System.setProperty("weather_v5.server", TestSupport.refusing());
        // One getWeather call against the refusing server reports getWeatherFailed twice, and the
        // wait relies on that count.
        new MainBiz().getWeather("南京", "118.80,32.06", app, listener);
        TestSupport.waitFor(() -> calls[1] == 2);
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
        // The refusal leaves the earlier payload and 成都's cityInfo in place.
        assertEquals(stored, prefs.getString("rt_weather", null));
        assertEquals("成都--" + CHENGDU, prefs.getString("cityInfo", null));
    }
}
