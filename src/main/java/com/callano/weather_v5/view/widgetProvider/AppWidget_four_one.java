/*
 * Draws the small home-screen weather widget from weather data the app has already saved in
 * default shared preferences. updateView reads the chosen city and the stored realtime weather
 * JSON, fills in the name, condition text, icon and temperature, and attaches click intents that
 * open MainActivity. It then pushes the result to every instance of this widget. onReceive calls
 * updateView for the widget update broadcast and for boot completion, while onUpdate refreshes
 * only the click intents.
 */
package com.callano.weather_v5.view.widgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.callano.weather_v5.R;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherJsonParser;
import com.callano.weather_v5.utils.getInfo.GetWeatherTxt;
import com.callano.weather_v5.utils.getInfo.GetWidgetImage;
import com.callano.weather_v5.view.activity.MainActivity;

import org.json.JSONException;

public class AppWidget_four_one extends AppWidgetProvider {
    private final String APPWIDGET_UPDATE="android.appwidget.action.APPWIDGET_UPDATE";
    private final String ACTION_BOOT="android.intent.action.BOOT_COMPLETED";
    public ComponentName cName;
    public AppWidgetManager manager;
    private SharedPreferences prefs;
    private String current_city;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        // For the update action this full redraw runs first; super.onReceive then dispatches the
        // same broadcast to onUpdate, which applies the click intents again through a partial
        // update.
        if(APPWIDGET_UPDATE.equals(action)){
            updateView(context);
        }
        if(ACTION_BOOT.equals(action)){
            RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.widget_fourone_small);
            initOnclick(context,views);
            updateView(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views=new RemoteViews(context.getPackageName(), R.layout.widget_fourone_small);
        initOnclick(context,views);
        // A partial update keeps the text and icon that updateView last set and changes only the
        // click targets.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds,views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context){
        super.onDisabled(context);
    }
    private void updateView(Context context){
        RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.widget_fourone_small);
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        current_city=prefs.getString("cityInfo",null);

        // A city picked in city management has no day of an update until its weather is stored.
        if(current_city!=null&&prefs.getString("date",null)!=null){
            try {
                // rt_weather holds the JSON last saved for the city. A JSONException leaves the
                // fields set so far in place, and the update below still runs with the click
                // intents.
                RealtimeWeatherBean mRealWeather = RealtimeWeatherJsonParser.getRealtimeWeather(prefs.getString("rt_weather",null));
                // The display name is the part of the stored city string before the first "--", so
                // "A--B--C" shows "A".
                views.setTextViewText(R.id.widget_city_name,current_city.split("--")[0]);
                views.setTextViewText(R.id.widget_city_status, GetWeatherTxt.getWeatherTxt(mRealWeather.getResult().getSkycon()));
                views.setImageViewResource(R.id.widget_icon,GetWidgetImage.getImage(mRealWeather.getResult().getSkycon()));
                // The cast drops the fraction toward zero, so 23.7 shows 23℃ and -1.5 shows -1℃.
                views.setTextViewText(R.id.widget_tmp,((int)mRealWeather.getResult().getTemperature())+"℃");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initOnclick(context,views);
        manager=AppWidgetManager.getInstance(context);
        cName=new ComponentName(context,AppWidget_four_one.class);
        // Updating by ComponentName applies these views to all instances of this provider at once.
        manager.updateAppWidget(cName,views);
    }
    private void initOnclick(Context context,RemoteViews views){
        Intent intent=new Intent(context,MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // Request code 0 with no flags gives all five views one PendingIntent, and each opens
        // MainActivity with ACTION_MAIN.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,0);
        views.setOnClickPendingIntent(R.id.widget_city_name,pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_apart,pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_city_status,pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon,pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_tmp,pendingIntent);
    }

}
