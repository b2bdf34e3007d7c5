/*
 * Lets the user switch the AutoUpdateWeather background service on or off and pick its update
 * interval from a spinner whose positions map onto mTimeOfUpdate. On creation the screen restores
 * the stored interval, checks whether the service is already running, and binds to it if it is.
 * The switch either starts and binds the service or unbinds and stops it. The spinner becomes
 * clickable only after onServiceConnected hands over the binder; a later choice then sends the new
 * interval through that binder and restarts the service. The binding is released in onDestroy if
 * the switch is still checked.
 */
package com.callano.weather_v5.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.callano.weather_v5.R;
import com.callano.weather_v5.service.AutoUpdateWeather;
import com.callano.weather_v5.service.ServiceCheck;

public class SettingActivity extends AppCompatActivity {
    private Spinner mSpinner;
    private Switch mSwitch;
    private boolean openAutoUpdate;
    private AutoUpdateWeather.CommunicationBinder cbinder;
    private SharedPreferences prefs;
    private Intent serviceIntent;
    private  boolean theFirstIn=true;
    /**
     * Spinner position i stands for mTimeOfUpdate[i], so position 2 means 4; the spinner entries
     * must keep this order and count.
     */
    private int mTimeOfUpdate[]={1,2,4,6,8,16};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_city_manage));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        LinearLayout cardUpdateSet=(LinearLayout)findViewById(R.id.card_update_setting);
        Animation show= AnimationUtils.loadAnimation(this,R.anim.anim_show);
        cardUpdateSet.startAnimation(show);
        mSwitch=(Switch) findViewById(R.id.switch_service);
        mSpinner=(Spinner)findViewById(R.id.update_frequency);
        serviceIntent=new Intent(this,AutoUpdateWeather.class);
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored interval is matched against the array to find the starting position: a stored
        // 8 selects position 4, while a value not in the array leaves the spinner's default
        // selection.
        int initTime = prefs.getInt("auto_update_frequency",1);
        for(int i=0;i<mTimeOfUpdate.length;i++){
            if(initTime==mTimeOfUpdate[i]){
                mSpinner.setSelection(i);
            }
        }
        String cityInfo=prefs.getString("cityInfo",null);
        // With no city saved the switch cannot be tapped, so the service cannot be started from
        // this screen.
        if(cityInfo==null){
            mSwitch.setClickable(false);
            Toast.makeText(SettingActivity.this,"未选择城市，无法开启后台服务",Toast.LENGTH_SHORT).show();
        }
        // The check goes by the service's full class name, so this string must change if the
        // service class is moved or renamed.
        openAutoUpdate=ServiceCheck.isServiceRunning(getApplicationContext(),"com.callano.weather_v5.service.AutoUpdateWeather");
        if(openAutoUpdate){
            mSwitch.setChecked(true);
            bindService(serviceIntent,connection, Context.BIND_AUTO_CREATE);
        }else{
            mSwitch.setChecked(false);
            // The spinner stays unclickable until a binder is connected.
            mSpinner.setClickable(false);
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Starting the service as well as binding to it keeps the service running
                    // after this screen unbinds; stopping it is left to the off branch.
                    getApplicationContext().startService(serviceIntent);
                    bindService(serviceIntent,connection,Context.BIND_AUTO_CREATE);
                }else {
                    mSpinner.setClickable(false);
                    // Unbinding comes before stopping, and cbinder is cleared so that no later
                    // spinner change reaches the old binder.
                    unbindService(connection);
                    getApplicationContext().stopService(serviceIntent);
                    cbinder=null;
                }
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // the first callback comes from the initial selection, not from the user
                if(theFirstIn){
                    theFirstIn=false;
                }else if(cbinder!=null){
                    cbinder.changeUpdateTime(mTimeOfUpdate[position]);
                    getApplicationContext().stopService(serviceIntent);
                    getApplicationContext().startService(serviceIntent);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
             // Keeping the binder here lets the spinner listener reach the service, and enabling
             // the spinner at the same moment ties spinner use to a live connection.
             cbinder=(AutoUpdateWeather.CommunicationBinder)service;
             mSpinner.setClickable(true);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onDestroy() {
        // A checked switch marks a binding, made in onCreate or by the switch, that is still open,
        // even if onServiceConnected has not yet supplied the binder.
        if(mSwitch.isChecked()){
            unbindService(connection);
            cbinder=null;
        }
        super.onDestroy();
    }
}
