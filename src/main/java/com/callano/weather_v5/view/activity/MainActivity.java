/*
 * Drives the main weather screen: it builds the toolbar, the drawer, pull-to-refresh, a 24-slot
 * hourly strip and a five-day bottom sheet, and hands all data work to a MainPresenter whose
 * callbacks it implements. onCreate looks up the views, asks for the missing permissions, and then
 * uses the last-update record to show cached weather, fetch fresh weather or show a hint panel.
 * That record is a string array: element 0 is "city--latlon", element 1 a time and element 2 a
 * date string. The refresh, city-change and display paths all split element 0 on "--". The methods
 * that update weather views or show toasts post their work through runOnUiThread, so they can be
 * called from any thread.
 */
package com.callano.weather_v5.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callano.weather_v5.R;
import com.callano.weather_v5.model.MainBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findForecastWeather.ForecastWeatherBean;
import com.callano.weather_v5.model.findRealtimeWeather.RealtimeWeatherBean;
import com.callano.weather_v5.presenter.MainPresenter;
import com.callano.weather_v5.utils.CheckNetworkUtils;
import com.callano.weather_v5.utils.OnDoubleClickListener;
import com.callano.weather_v5.utils.ScaleAnimationUtils;
import com.callano.weather_v5.utils.getInfo.GetAQIqlty;
import com.callano.weather_v5.utils.getInfo.GetData;
import com.callano.weather_v5.utils.getInfo.GetImage;
import com.callano.weather_v5.utils.getInfo.GetTime;
import com.callano.weather_v5.utils.getInfo.GetWeatherTxt;
import com.callano.weather_v5.utils.getInfo.GetWeekday;
import com.callano.weather_v5.utils.getInfo.GetWeekdayAb;
import com.callano.weather_v5.utils.getInfo.GetWind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class MainActivity extends AppCompatActivity implements MainActivityView {
    /**
     * Request code used by both city-management launches; onActivityResult acts only on this code,
     * and only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_CITY=1;
    private MainPresenter presenter;
    /**
     * Created at the end of onCreate on the UI thread; any message it receives clears isExit, and
     * exit() sends that message two seconds after the first back press.
     */
    private Handler mHandler;
    private DrawerLayout drawer;
    private TextView Toolbar_label_city;
    private TextView nav_header_city, real_weather_txt;
    private TextView data_update, city_weather_tmp;
    private ImageView city_weather_icon;
    private TextView city_weather_AQI, city_weather_status, week;
    private TextView weekAb, date, wind, hum, srss;
    private ImageView image1, image2, image3, image4, image5;
    private TextView week1, week2, week3, week4, week5;
    private TextView date1, date2, date3, date4, date5;
    private TextView status1, status2, status3, status4, status5;
    private TextView tmp1, tmp2, tmp3, tmp4, tmp5;
    /**
     * True during the two-second window after a first back press; a second press inside that
     * window finishes the activity.
     */
    private boolean isExit = false;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    private TextView h1, h2, h3, h4, h5, h6, h7, h8, h9, h10, h11, h12;
    private TextView h13, h14, h15, h16, h17, h18, h19, h20, h21, h22, h23, h24;
    private ImageView i1, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12;
    private ImageView i13, i14, i15, i16, i17, i18, i19, i20, i21, i22, i23, i24;
    private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;
    private TextView t13, t14, t15, t16, t17, t18, t19, t20, t21, t22, t23, t24;
    /**
     * Index i of h_hours, h_tmps and h_icons together form hourly slot i (0 to 23), in the order
     * onCreate adds them; showHourlyWeather fills them by that index, so each list must hold 24
     * views before it runs.
     */
    private List<TextView> h_hours = new ArrayList<>();
    private List<TextView> h_tmps = new ArrayList<>();
    private List<ImageView> h_icons = new ArrayList<>();
    /**
     * Index i of the five daily lists is the forecast row i days after today; showDailyWeather
     * fills rows 0 to 4 and labels row 0 with today's weekday.
     */
    private List<TextView> d_date = new ArrayList<>();
    private List<TextView> d_week = new ArrayList<>();
    private List<ImageView> d_image = new ArrayList<>();
    private List<TextView> d_status = new ArrayList<>();
    private List<TextView> d_tmp = new ArrayList<>();
    private RelativeLayout real_show, now_weather;
    private LinearLayout LinearLayout_hourly, hint_info;
    private Button hint_info_autoLocation,hint_info_cityManage;
    /**
     * Inflated once and reused for every bottom sheet, so the daily views found in onCreate stay
     * valid; each new dialog must first detach it from its previous parent.
     */
    private View dialogView;
    private View nav_header_left;

    /**
     * Sets up the whole screen in a fixed order: views, listeners, view lists, permissions, the
     * weather decision, then the exit handler. The weather decision comes after every view field
     * and list is assigned, so any display callback it triggers finds its views in place.
     */
    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All data access (stored cities, last-update record, cached and fresh weather, location)
        // goes through this presenter, which calls back into this activity as its view.
        presenter = new MainPresenter(new MainBiz(), this);
        Connector.getDatabase();//打开数据库
/*控件-----*/
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title keeps the app name off the toolbar, so only the custom city label appears
        // there.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Toolbar_label_city = (TextView) findViewById(R.id.current_city);
        //左边抽屉栏
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState makes the
        // icon match the drawer's current state. The custom indicator is set after that.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_actionbar);
        }
        //下拉刷新布局
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        now_weather = (RelativeLayout) findViewById(R.id.now_weather);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // No scaling; the spinner travels from 0 to 80 pixels below the top.
        swipeRefresh.setProgressViewOffset(false, 0, 80);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no recorded city there is nothing to request, so the spinner is stopped at
                // once. Otherwise the spinner keeps running, and showAnimation is the method here
                // that clears it.
                String lastUpdateCityAndTime[] = presenter.getLastUpdateInfo(getApplicationContext());//获取最近更新信息
                if (lastUpdateCityAndTime[0] == null) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Element 0 "name--latlon" gives the city name at index 0 and the coordinates at
                // index 1; index 1 exists only if the record contains "--".
                presenter.getWeather(lastUpdateCityAndTime[0].split("--")[0], lastUpdateCityAndTime[0].split("--")[1], getApplicationContext());//刷新天气
            }
        });
        //无满足天气数据或无GPS权限提示
       hint_info = (LinearLayout) findViewById(R.id.hint_info);
        hint_info_autoLocation = (Button) findViewById(R.id.hint_info_autoLocation);
        hint_info_autoLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });
        hint_info_cityManage = (Button) findViewById(R.id.hint_info_cityManage);
        hint_info_cityManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CityManageActivity.class);
                // The result comes back to onActivityResult under REQUEST_CODE_CITY, which reloads
                // weather only if the CHANGE_CITY extra is true.
                startActivityForResult(intent,REQUEST_CODE_CITY);
            }
        });
        //底部滑动栏
        dialogView = getLayoutInflater().inflate(R.layout.activity_main_dialogbottom, null);
        date1 = (TextView) dialogView.findViewById(R.id.date1);
        d_date.add(date1);
        date2 = (TextView) dialogView.findViewById(R.id.date2);
        d_date.add(date2);
        date3 = (TextView) dialogView.findViewById(R.id.date3);
        d_date.add(date3);
        date4 = (TextView) dialogView.findViewById(R.id.date4);
        d_date.add(date4);
        date5 = (TextView) dialogView.findViewById(R.id.date5);
        d_date.add(date5);
        week1 = (TextView) dialogView.findViewById(R.id.week1);
        d_week.add(week1);
        week2 = (TextView) dialogView.findViewById(R.id.week2);
        d_week.add(week2);
        week3 = (TextView) dialogView.findViewById(R.id.week3);
        d_week.add(week3);
        week4 = (TextView) dialogView.findViewById(R.id.week4);
        d_week.add(week4);
        week5 = (TextView) dialogView.findViewById(R.id.week5);
        d_week.add(week5);
        image1 = (ImageView) dialogView.findViewById(R.id.image1);
        d_image.add(image1);
        image2 = (ImageView) dialogView.findViewById(R.id.image2);
        d_image.add(image2);
        image3 = (ImageView) dialogView.findViewById(R.id.image3);
        d_image.add(image3);
        image4 = (ImageView) dialogView.findViewById(R.id.image4);
        d_image.add(image4);
        image5 = (ImageView) dialogView.findViewById(R.id.image5);
        d_image.add(image5);
        status1 = (TextView) dialogView.findViewById(R.id.status1);
        d_status.add(status1);
        status2 = (TextView) dialogView.findViewById(R.id.status2);
        d_status.add(status2);
        status3 = (TextView) dialogView.findViewById(R.id.status3);
        d_status.add(status3);
        status4 = (TextView) dialogView.findViewById(R.id.status4);
        d_status.add(status4);
        status5 = (TextView) dialogView.findViewById(R.id.status5);
        d_status.add(status5);
        tmp1 = (TextView) dialogView.findViewById(R.id.tmp1);
        d_tmp.add(tmp1);
        tmp2 = (TextView) dialogView.findViewById(R.id.tmp2);
        d_tmp.add(tmp2);
        tmp3 = (TextView) dialogView.findViewById(R.id.tmp3);
        d_tmp.add(tmp3);
        tmp4 = (TextView) dialogView.findViewById(R.id.tmp4);
        d_tmp.add(tmp4);
        tmp5 = (TextView) dialogView.findViewById(R.id.tmp5);
        d_tmp.add(tmp5);
        //24小时预报
        LinearLayout_hourly = (LinearLayout) findViewById(R.id.LinearLayout_hourly);
        // A double tap on the hourly strip asks the presenter for the daily forecast;
        // showDailyWeather is the method in this class that renders it as a bottom sheet.
        LinearLayout_hourly.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                presenter.showDailyForecastWeather(getApplicationContext());
            }
        }));
        //侧边栏
        NavigationView nav_view_left = (NavigationView) findViewById(R.id.nav_view_left);
        nav_view_left.setItemTextColor(null);
        // A null tint list leaves the menu icons in their own drawable colours instead of the
        // theme tint.
        nav_view_left.setItemIconTintList(null);
        disableNavigationViewScrollbars(nav_view_left);
        // The header is inflated at runtime, so its controls are looked up through nav_header_left
        // and not through the activity layout.
        nav_header_left = nav_view_left.inflateHeaderView(R.layout.activity_main_navheader);
        nav_header_city = (TextView) nav_header_left.findViewById(R.id.nav_header_city);
        real_weather_txt = (TextView) nav_header_left.findViewById(R.id.real_weather_txt);
        //自动定位
        LinearLayout auto_location = (LinearLayout) nav_header_left.findViewById(R.id.auto_location);
        auto_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationDialog();
            }
        });
        //切换城市
        LinearLayout city_change = (LinearLayout) nav_header_left.findViewById(R.id.city_change);
        city_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCityListDialog();
            }
        });
        //城市管理
        LinearLayout   city_manage = (LinearLayout)  nav_header_left.findViewById(R.id.city_manage);
        city_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,CityManageActivity.class);
                startActivityForResult(i,REQUEST_CODE_CITY);
            }
        });
        //设置
        LinearLayout   setting = (LinearLayout)  nav_header_left.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,SettingActivity.class);
                startActivity(i);
            }
        });
        //关于
        LinearLayout   about = (LinearLayout)  nav_header_left.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,AboutActivity.class);
                startActivity(i);
            }
        });
        //实况天气
        real_show = (RelativeLayout) findViewById(R.id.real_show);
        // On press the card plays a spring scale from 0.95 back to 1. Returning true for down and
        // up consumes them so the gesture stays with this view; every other action returns false.
        real_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                       ScaleAnimationUtils.onScaleAnimationBySpringWay(real_show,40,3,0.95f,1f);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        data_update = (TextView) findViewById(R.id.data_update);
        city_weather_icon = (ImageView) findViewById(R.id.city_weather_icon);
        city_weather_tmp = (TextView) findViewById(R.id.city_weather_tmp);
        city_weather_AQI = (TextView) findViewById(R.id.city_weather_AQI);
        city_weather_status = (TextView) findViewById(R.id.city_weather_status);
        weekAb = (TextView) findViewById(R.id.weekAb);
        week = (TextView) findViewById(R.id.week);
        date = (TextView) findViewById(R.id.date);
        wind = (TextView) findViewById(R.id.wind);
        hum = (TextView) findViewById(R.id.hum);
        srss = (TextView) findViewById(R.id.srss);
        // Added h1 to h24 in order, so h_hours index 0 is the first forecast hour; the icon and
        // temperature lists below use the same order.
        h1 = (TextView) findViewById(R.id.h1);
        h_hours.add(h1);
        h2 = (TextView) findViewById(R.id.h2);
        h_hours.add(h2);
        h3 = (TextView) findViewById(R.id.h3);
        h_hours.add(h3);
        h4 = (TextView) findViewById(R.id.h4);
        h_hours.add(h4);
        h5 = (TextView) findViewById(R.id.h5);
        h_hours.add(h5);
        h6 = (TextView) findViewById(R.id.h6);
        h_hours.add(h6);
        h7 = (TextView) findViewById(R.id.h7);
        h_hours.add(h7);
        h8 = (TextView) findViewById(R.id.h8);
        h_hours.add(h8);
        h9 = (TextView) findViewById(R.id.h9);
        h_hours.add(h9);
        h10 = (TextView) findViewById(R.id.h10);
        h_hours.add(h10);
        h11 = (TextView) findViewById(R.id.h11);
        h_hours.add(h11);
        h12 = (TextView) findViewById(R.id.h12);
        h_hours.add(h12);
        h13 = (TextView) findViewById(R.id.h13);
        h_hours.add(h13);
        h14 = (TextView) findViewById(R.id.h14);
        h_hours.add(h14);
        h15 = (TextView) findViewById(R.id.h15);
        h_hours.add(h15);
        h16 = (TextView) findViewById(R.id.h16);
        h_hours.add(h16);
        h17 = (TextView) findViewById(R.id.h17);
        h_hours.add(h17);
        h18 = (TextView) findViewById(R.id.h18);
        h_hours.add(h18);
        h19 = (TextView) findViewById(R.id.h19);
        h_hours.add(h19);
        h20 = (TextView) findViewById(R.id.h20);
        h_hours.add(h20);
        h21 = (TextView) findViewById(R.id.h21);
        h_hours.add(h21);
        h22 = (TextView) findViewById(R.id.h22);
        h_hours.add(h22);
        h23 = (TextView) findViewById(R.id.h23);
        h_hours.add(h23);
        h24 = (TextView) findViewById(R.id.h24);
        h_hours.add(h24);
        i1 = (ImageView) findViewById(R.id.i1);
        h_icons.add(i1);
        i2 = (ImageView) findViewById(R.id.i2);
        h_icons.add(i2);
        i3 = (ImageView) findViewById(R.id.i3);
        h_icons.add(i3);
        i4 = (ImageView) findViewById(R.id.i4);
        h_icons.add(i4);
        i5 = (ImageView) findViewById(R.id.i5);
        h_icons.add(i5);
        i6 = (ImageView) findViewById(R.id.i6);
        h_icons.add(i6);
        i7 = (ImageView) findViewById(R.id.i7);
        h_icons.add(i7);
        i8 = (ImageView) findViewById(R.id.i8);
        h_icons.add(i8);
        i9 = (ImageView) findViewById(R.id.i9);
        h_icons.add(i9);
        i10 = (ImageView) findViewById(R.id.i10);
        h_icons.add(i10);
        i11 = (ImageView) findViewById(R.id.i11);
        h_icons.add(i11);
        i12 = (ImageView) findViewById(R.id.i12);
        h_icons.add(i12);
        i13 = (ImageView) findViewById(R.id.i13);
        h_icons.add(i13);
        i14 = (ImageView) findViewById(R.id.i14);
        h_icons.add(i14);
        i15 = (ImageView) findViewById(R.id.i15);
        h_icons.add(i15);
        i16 = (ImageView) findViewById(R.id.i16);
        h_icons.add(i16);
        i17 = (ImageView) findViewById(R.id.i17);
        h_icons.add(i17);
        i18 = (ImageView) findViewById(R.id.i18);
        h_icons.add(i18);
        i19 = (ImageView) findViewById(R.id.i19);
        h_icons.add(i19);
        i20 = (ImageView) findViewById(R.id.i20);
        h_icons.add(i20);
        i21 = (ImageView) findViewById(R.id.i21);
        h_icons.add(i21);
        i22 = (ImageView) findViewById(R.id.i22);
        h_icons.add(i22);
        i23 = (ImageView) findViewById(R.id.i23);
        h_icons.add(i23);
        i24 = (ImageView) findViewById(R.id.i24);
        h_icons.add(i24);
        t1 = (TextView) findViewById(R.id.t1);
        h_tmps.add(t1);
        t2 = (TextView) findViewById(R.id.t2);
        h_tmps.add(t2);
        t3 = (TextView) findViewById(R.id.t3);
        h_tmps.add(t3);
        t4 = (TextView) findViewById(R.id.t4);
        h_tmps.add(t4);
        t5 = (TextView) findViewById(R.id.t5);
        h_tmps.add(t5);
        t6 = (TextView) findViewById(R.id.t6);
        h_tmps.add(t6);
        t7 = (TextView) findViewById(R.id.t7);
        h_tmps.add(t7);
        t8 = (TextView) findViewById(R.id.t8);
        h_tmps.add(t8);
        t9 = (TextView) findViewById(R.id.t9);
        h_tmps.add(t9);
        t10 = (TextView) findViewById(R.id.t10);
        h_tmps.add(t10);
        t11 = (TextView) findViewById(R.id.t11);
        h_tmps.add(t11);
        t12 = (TextView) findViewById(R.id.t12);
        h_tmps.add(t12);
        t13 = (TextView) findViewById(R.id.t13);
        h_tmps.add(t13);
        t14 = (TextView) findViewById(R.id.t14);
        h_tmps.add(t14);
        t15 = (TextView) findViewById(R.id.t15);
        h_tmps.add(t15);
        t16 = (TextView) findViewById(R.id.t16);
        h_tmps.add(t16);
        t17 = (TextView) findViewById(R.id.t17);
        h_tmps.add(t17);
        t18 = (TextView) findViewById(R.id.t18);
        h_tmps.add(t18);
        t19 = (TextView) findViewById(R.id.t19);
        h_tmps.add(t19);
        t20 = (TextView) findViewById(R.id.t20);
        h_tmps.add(t20);
        t21 = (TextView) findViewById(R.id.t21);
        h_tmps.add(t21);
        t22 = (TextView) findViewById(R.id.t22);
        h_tmps.add(t22);
        t23 = (TextView) findViewById(R.id.t23);
        h_tmps.add(t23);
        t24 = (TextView) findViewById(R.id.t24);
        h_tmps.add(t24);
        //请求权限
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected. They go out together in one request with
        // code 1, which onRequestPermissionsResult matches. If both are already granted, no
        // request is made.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }
        //显示天气信息（根据情况）
        String latestUpdate[] = presenter.getLastUpdateInfo(getApplicationContext());
        // With no recorded city nothing is fetched, and only the hint panel appears.
        if (latestUpdate[0] == null) {
            hint_info.setVisibility(View.VISIBLE); //无天气数据时显示无天气信息提示
        } else {
            // Both times are cut the same way: the first two characters are the hour and the text
            // from index 3 on is the minutes, so both must share that layout or parseInt fails.
            String minute_now = GetTime.getCurrentTime();
            String minute_last = latestUpdate[1];
            String hour_now=minute_now.substring(0,2);
            String hour_last=minute_last.substring(0,2);
            // Both times are read as a two-digit hour, one separator, then minutes. Cached data is
            // reused only on the day of the last update, when the hour matches and the minutes
            // differ by at most 9. For example, 14:05 and 14:12 give 7, so the cache is used.
            // 14:58 and 15:02 have different hours, so weather is fetched again even though only
            // four minutes passed.
            int distance = Math.abs(Integer.parseInt(minute_now.substring(3)) - Integer.parseInt(minute_last.substring(3)));
            if (distance <= 9&&hour_now.equals(hour_last)&&Arrays.toString(GetData.getDate()).equals(latestUpdate[2])) { //距上次更新10分钟内取用本地数据
                RealtimeWeatherBean rt = presenter.getRtWeatherFromPrefs(getApplicationContext());
                ForecastWeatherBean fw = presenter.getFcWeatherFromPrefs(getApplicationContext());
                presenter.showWeather(rt, fw);
            } else {  //更新数据
                // With no network, the cached weather is shown anyway, even though it is older
                // than ten minutes, and the user is told it could not be updated. A city picked in
                // city management has no day of an update until its own weather is stored.
                if (CheckNetworkUtils.isNetworkConnected(getApplicationContext())) {
                    String[] lastUpdateCityAndTime = latestUpdate[0].split("--");
                    presenter.getWeather(lastUpdateCityAndTime[0], lastUpdateCityAndTime[1], getApplicationContext());//刷新天气
                } else {
                    // A null element 2 means no weather has been stored for the recorded city, so
                    // only the toast appears.
                    if (latestUpdate[2] != null) {
                        RealtimeWeatherBean rt = presenter.getRtWeatherFromPrefs(getApplicationContext());
                        ForecastWeatherBean fw = presenter.getFcWeatherFromPrefs(getApplicationContext());
                        presenter.showWeather(rt, fw);
                    }
                    Toast.makeText(MainActivity.this, "网络不可用，无法更新", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The default constructor binds to the UI thread's looper, because onCreate runs there. It
        // ignores the message content; clearing isExit is its only effect.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };
    }
    /**
     * Inflates the toolbar menu that holds the change-city action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the change-city item gets custom handling. Every item, that one included, still goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if(item.getItemId()==R.id.action_change_city)
       {
           showCityListDialog();
       }
        return super.onOptionsItemSelected(item);
    }

    /**
     * While the drawer is open, back closes it instead of leaving. onKeyDown sends the
     * closed-drawer case to exit() before it reaches here.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Code 1 is the combined request from onCreate. The first denied result shows one warning and
     * stops checking. An empty result array, which the platform returns when the request is
     * interrupted, shows a generic error instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(MainActivity.this, "缺少必要权限，可能导致定位失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "发生未知错误！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * 禁用NavigationView滚动条
     *
     * @param navigationView
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        // The cast assumes the NavigationView's first child is its menu list; with no view or no
        // child, the method does nothing.
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Marks a finished load: it stops the refresh spinner, shows the city label and weather area,
     * and hides the hint panel. It then plays anim_show on the refresh area and fades the "other"
     * block in over 600 ms after a 300 ms delay, so that block is fully visible 900 ms after the
     * call.
     */
    @Override
    public void showAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                Toolbar_label_city.setVisibility(View.VISIBLE);
                now_weather.setVisibility(View.VISIBLE);
                hint_info.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_show);
                swipeRefresh.startAnimation(animation);
                AlphaAnimation afa1 = new AlphaAnimation(0, 1);
                afa1.setDuration(600);
                afa1.setStartOffset(300);
                final LinearLayout other = (LinearLayout) findViewById(R.id.other);
                other.startAnimation(afa1);
            }
        });
    }

    /**
     * 底部显示每日天气预报
     * @param daily_date
     * @param daily_status
     * @param daily_tmp
     */
    @Override
    public void showDailyWeather(final List<String> daily_date, final List<String> daily_status, final List<String> daily_tmp) {
        // Fills five rows from the three lists, which must each hold at least five entries, and
        // shows them in a new bottom sheet. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and
        // w moves on one per row, wrapping 8 back to 1. On a Friday w goes 6, 7, 1, 2, 3, so the
        // rows read Fri, Sat, Sun, Mon, Tue.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainActivity.this);
                Calendar cal = Calendar.getInstance();
                int w = cal.get(Calendar.DAY_OF_WEEK);//获取当前日期是星期几
                // dialogView may still belong to the previous sheet. A view can have only one
                // parent, so setContentView would throw without this removal.
                if(dialogView.getParent()!=null)
                {
                    ((ViewGroup)dialogView.getParent()).removeView(dialogView);
                }
                for (int i = 0; i < 5; i++) {
                    d_date.get(i).setText(daily_date.get(i));
                    d_status.get(i).setText(GetWeatherTxt.getWeatherTxt(daily_status.get(i)));
                    d_tmp.get(i).setText(daily_tmp.get(i));
                    Glide.with(MainActivity.this).load(GetImage.getImage(daily_status.get(i))).into(d_image.get(i));
                    d_week.get(i).setText(GetWeekdayAb.getWeekday(w));
                    w++;
                    if (w > 7) {
                        w = w % 7;
                    }
                }
                mBottomSheetDialog.setContentView(dialogView);
                mBottomSheetDialog.show();
                ScaleAnimationUtils.onScaleAnimationBySpringWay(dialogView,20,1,0.98f,1f);
            }
        });
    }


    /**
     * 显示逐小时天气预报
     * @param hourly_hours
     * @param hourly_status
     * @param hourly_tmp
     */
    @Override
    public void showHourlyWeather(final List<String> hourly_hours, final List<String> hourly_status, final List<String> hourly_tmp) {
        // Each list must hold at least 24 entries. Slot i gets the hour text, the temperature with
        // a Celsius sign appended, and the icon that GetImage maps from the status, loaded by
        // Glide.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 24; i++) {
                    h_hours.get(i).setText(hourly_hours.get(i));
                    h_tmps.get(i).setText(hourly_tmp.get(i) + "\u2103");
                    Glide.with(MainActivity.this).load(GetImage.getImage(hourly_status.get(i))).into(h_icons.get(i));
                }
            }
        });
    }

    /**
     * 显示当前天气
     * @param realtimeWeatherBean
     * @param forecastWeatherBean
     */
    @Override
    public void showRealtimeWeather(final RealtimeWeatherBean realtimeWeatherBean, final ForecastWeatherBean forecastWeatherBean) {
        // The city name and update time come from the last-update record, so element 0 must be
        // non-null whenever this runs. The temperature is cast to int, which truncates toward zero
        // (23.7 gives 23, -0.5 gives 0). Humidity is multiplied by 100 and then truncated, so
        // 0.456 shows as 45%.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String realtimeStatus = forecastWeatherBean.getResult().getHourly().getDescription();
                real_weather_txt.setText(realtimeStatus);
                //实况天气显示
                String latestUpdate[] = presenter.getLastUpdateInfo(getApplicationContext());
                Toolbar_label_city.setText(latestUpdate[0].split("--")[0]);  //ActionBar城市栏
                nav_header_city.setText(latestUpdate[0].split("--")[0]);  //Drawer城市栏
                data_update.setText(latestUpdate[1]);  //更新时间

                city_weather_status.setText(GetWeatherTxt.getWeatherTxt(realtimeWeatherBean.getResult().getSkycon()));  //天气情况
                Glide.with(MainActivity.this).load(GetImage.getImage(realtimeWeatherBean.getResult().getSkycon())).into(city_weather_icon); //天气图标
                city_weather_AQI.setText("空气  " + GetAQIqlty.getAqiQlty(realtimeWeatherBean.getResult().getAqi())); //AQI
                city_weather_tmp.setText((int) realtimeWeatherBean.getResult().getTemperature() + "\u2103"); //温度

                //日期
                String today[] = GetData.getDate();
                weekAb.setText(GetWeekdayAb.getWeekday(Integer.parseInt(today[3]))); //英文缩写
                week.setText(GetWeekday.getWeekday(Integer.parseInt(today[3])));
                date.setText(today[0] + "/" + today[1] + "/" + today[2]);
                wind.setText(GetWind.getWindDir(realtimeWeatherBean.getResult().getWind().getDirection()) + "--" + GetWind.getWindSc(realtimeWeatherBean.getResult().getWind().getSpeed()));
                hum.setText((int) (realtimeWeatherBean.getResult().getHumidity() * 100) + "%");
                // Sunrise and sunset come from the first entry of the daily astro list and are
                // joined with "--".
                srss.setText(forecastWeatherBean.getResult().getDaily().getAstro().get(0).getSunrise().getTime() + "--" + forecastWeatherBean.getResult().getDaily().getAstro().get(0).getSunset().getTime());
            }
        });
    }
    /**
     * 切换城市弹窗
     */
    @Override
    public void showCityListDialog() {
        //获取数据库城市列表
        List<CityInfo> list = presenter.getCityList();
        // With no stored cities it shows an information dialog whose button does nothing.
        // Otherwise it builds two parallel arrays in list order: display names, and "name--latlon"
        // entries. The tapped index selects the matching entry, which is split for getWeather, and
        // the drawer is closed so the result is visible. The arrays are final because the click
        // listener captures them.
        int num = list.size();
        final String CityInDb[];
        final String CityInfoInDb[];
        int i = 0;
        if (num == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_hint);
            builder.setTitle("尚未添加城市");
            builder.setMessage(" 请到城市管理中添加城市");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).create();
            builder.show();

        } else {
            CityInDb = new String[num];
            CityInfoInDb = new String[num];
            for (CityInfo info : list) {
                CityInDb[i] = info.getCityName();
                CityInfoInDb[i] = info.getCityName() + "--" + info.getLatLon();
                i++;
            }
            //Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择城市");
            builder.setItems(CityInDb, new DialogInterface.OnClickListener() {
                @SuppressLint("ShowToast")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(MainActivity.this, "你点击了" + CityInDb[which], Toast.LENGTH_SHORT).show();
                    presenter.getWeather(CityInfoInDb[which].split("--")[0], CityInfoInDb[which].split("--")[1], getApplicationContext());
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            }).create();
            builder.show();
        }
    }

    /**
     * GPS定位提示弹窗
     */
    @Override
    public void showLocationDialog() {
        // With GPS on, location starts at once. With GPS off, a warning appears and its only
        // button still starts location. The drawer is closed only in that dialog path.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            presenter.autoLocation(getApplicationContext());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.mipmap.ic_hint);
            builder.setTitle("尚未开启GPS");
            builder.setMessage("未打开GPS开关，可能导致定位失败或定位不准！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.autoLocation(getApplicationContext());  //定位
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                    }
                }
            }).create();
            builder.show();
        }
    }

    /**
     * Toast提示信息
     *
     * @param msg
     */
    @Override
    public void showToast(final String msg) {
        // Posts to the UI thread and uses the application context, so callers on any thread can
        // show a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer closed, the back key is consumed here and goes to exit(). With it open,
        // super.onKeyDown passes the key on to onBackPressed, which closes the drawer.
        if (KeyEvent.KEYCODE_BACK == keyCode && !drawer.isDrawerOpen(GravityCompat.START)) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    private void exit() {
        // The first press sets the flag, shows the hint and schedules the reset 2000 ms later; a
        // press while the flag is set finishes the activity. Presses at 0 s and 1.5 s exit.
        // Presses at 0 s and 2.5 s do not, because the flag was cleared at 2 s, so the second
        // press counts as a first press again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一下退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }
    /**
     * Acts only on RESULT_OK with REQUEST_CODE_CITY and a true CHANGE_CITY extra. It then reloads
     * weather for whatever city the last-update record now names, which assumes city management
     * left a record when it reports a change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode)
        {
            case RESULT_OK :
                switch (requestCode)
                {
                    case REQUEST_CODE_CITY:
                            if(data==null) return;
                            boolean cityChanged = data.getBooleanExtra("CHANGE_CITY",false);
                            if(cityChanged)
                            {
                                String lastUpdateCityAndTime[] = presenter.getLastUpdateInfo(getApplicationContext());//获取最近更新信息
                                presenter.getWeather(lastUpdateCityAndTime[0].split("--")[0], lastUpdateCityAndTime[0].split("--")[1], getApplicationContext());//刷新天气
                            }
                        break;

                }
                break;
            default:
                break;

        }
    }

    /**
     * Created on first use and reused after that. A touch outside does not dismiss it. This method
     * does not post to the UI thread, so it must be called from there.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在获取天气数据，请稍候...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    /**
     * Does nothing if the dialog was never created.
     */
    @Override
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
