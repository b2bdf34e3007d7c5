/*
 * Robolectric tests of the settings screen, the about screen, the double-back exit and the
 * handling of permission answers. setUp calls TestSupport.serve before each test and keeps the
 * default preferences, which tests fill before building an activity. serviceBinds registers an
 * AutoUpdateWeather binder, so a bindService call for that service gets one. Toasts and started or
 * stopped services are checked through Robolectric shadows, and the main looper is idled where
 * posted work must run before a check.
 */
package com.callano.weather_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.callano.weather_v5.service.AutoUpdateWeather;
import com.callano.weather_v5.view.activity.AboutActivity;
import com.callano.weather_v5.view.activity.MainActivity;
import com.callano.weather_v5.view.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Settings, about, exit and the permission answers. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void serviceBinds() {
        // Robolectric hands this binder to any bindService call for that component.
        ComponentName service = new ComponentName(app, AutoUpdateWeather.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(AutoUpdateWeather.class).create().get().onBind(new Intent()));
    }

    @Test
    public void withoutASavedCityTheSwitchIsRefused() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(setting.findViewById(R.id.switch_service).isClickable());
        // Without a cityInfo preference, the switch is made unclickable and a toast explains why.
        assertTrue(ShadowToast.showedToast("未选择城市，无法开启后台服务"));
    }

    @Test
    public void theSwitchStartsAndStopsTheServiceAndTheSpinnerSetsItsInterval() {
        // The stored city uses the "name--lon,lat" form that CityManageActivity writes.
        prefs.edit().putString("cityInfo", "成都--104.07,30.66").commit();
        serviceBinds();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        Switch serviceSwitch = setting.findViewById(R.id.switch_service);
        Spinner interval = setting.findViewById(R.id.update_frequency);
        assertFalse(serviceSwitch.isChecked());
        serviceSwitch.setChecked(true);
        // Lets work posted to the main looper run before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoUpdateWeather.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(interval.isClickable());

        // Position 3 must store 6 in auto_update_frequency, and the changed interval must restart
        // the service: one stop, then one start.
        interval.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, prefs.getInt("auto_update_frequency", 1));
        assertEquals(AutoUpdateWeather.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AutoUpdateWeather.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turning the switch off stops the service and locks the spinner again.
        serviceSwitch.setChecked(false);
        assertEquals(AutoUpdateWeather.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(interval.isClickable());
    }

    @Test
    public void openedWhileTheServiceRunsTheSwitchIsOnAndTheSpinnerShowsTheStoredInterval() {
        // A stored interval of 8 must select spinner position 4, the counterpart of position 3
        // storing 6 in the test above.
        prefs.edit().putString("cityInfo", "成都--104.07,30.66").putInt("auto_update_frequency", 8).commit();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AutoUpdateWeather.class);
        // Listing the service as running makes the screen open with the switch on.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        serviceBinds();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(((Switch) setting.findViewById(R.id.switch_service)).isChecked());
        assertEquals(4, ((Spinner) setting.findViewById(R.id.update_frequency)).getSelectedItemPosition());
        assertTrue(setting.findViewById(R.id.update_frequency).isClickable());
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsBackArrowReturns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view_left)).getHeaderView(0).findViewById(R.id.about).performClick();
        // The about button in the drawer header starts AboutActivity, and that intent is used to
        // build the screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        // The up arrow must finish the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast("再按一下退出程序"));
        // 2001 ms after the first press the window has lapsed, so the second press only shows the
        // toast again; the third press, 1500 ms later, falls inside the window started by the
        // second and exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeniedPermissionOrAnEmptyAnswerIsToasted() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String[] asked = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // One denied result among the answers is enough for the missing-permission toast.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("缺少必要权限，可能导致定位失败！"));
        // An empty answer, which Android gives when the request is interrupted, gets the
        // unknown-error toast.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("发生未知错误！", ShadowToast.getTextOfLatestToast());
    }
}
