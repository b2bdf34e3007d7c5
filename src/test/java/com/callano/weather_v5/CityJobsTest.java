/*
 * Drives the city-management and add-city screens under Robolectric against the local test server.
 * It checks what each pick stores in the CityInfo table, read back through LitePal's DataSupport,
 * and what the lists show. Results move between screens the way the app passes them: the test
 * takes the intent a screen started for a result and hands the finished screen's result intent
 * back to the caller. Helpers lay out a list so its rows exist, read a row's text, and type and
 * submit a search.
 */
package com.callano.weather_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.view.activity.AddCityActivity;
import com.callano.weather_v5.view.activity.CityManageActivity;
import com.callano.weather_v5.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** City management and adding a city by search or by region. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test and sets the weather_v5.server property again, so a test that
        // points it at a dead port does not affect the next one.
        TestSupport.serve();
        // Removes the copied city database and its folder, so each test begins without it.
        TestSupport.deviceFolder();
    }

    private static List<CityInfo> saved() {
        return DataSupport.findAll(CityInfo.class);
    }

    /**
     * A ListView creates its child rows only after measure and layout; the 2000-pixel height
     * leaves room for the rows the tests read, so getChildAt returns a row instead of null.
     */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Position counts from the first laid-out child, which is the first adapter item here because
     * the list is not scrolled.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * The search answers asynchronously, so callers then wait for a toast or a dialog.
     */
    private static void search(AddCityActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.search_city_name)).setText(name);
        activity.findViewById(R.id.search_city).performClick();
    }

    @Test
    public void pickingAManagedCityShowsItsWeatherAndALongPressDeletesOne() throws Exception {
        new CityInfo("116.40,39.90", "北京").save();
        new CityInfo("120.15,30.27", "杭州").save();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view_left)).getHeaderView(0).findViewById(R.id.city_manage).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        CityManageActivity manage = Robolectric.buildActivity(CityManageActivity.class, opened.intent).setup().get();
        ListView cities = list(manage, R.id.city_list);
        assertEquals("杭州", row(cities, 1, R.id.city_city_name));

        // Clicking row 1, 杭州, finishes the manage screen with a result for MainActivity.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        assertTrue(manage.isFinishing());
        // Robolectric does not deliver activity results by itself, so the manage screen's result
        // intent is handed back to MainActivity, which then fetches 杭州's weather.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        TestSupport.awaitToast("天气刷新成功");
        assertEquals("杭州", ((TextView) main.findViewById(R.id.current_city)).getText().toString());

        // A new manage screen started without an intent lists both saved cities; the long press on
        // row 0, 北京, opens the delete confirmation.
        manage = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        cities = list(manage, R.id.city_list);
        cities.getOnItemLongClickListener().onItemLongClick(cities, cities.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.awaitToast("城市删除成功啦");
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("杭州", saved().get(0).getCityName());
        assertEquals(1, saved().size());

        // on a new phone, a city picked without network, and the app opened again
        PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
        // With no active network, picking the remaining city and starting MainActivity again must
        // end in the no-network toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list(Robolectric.setupActivity(CityManageActivity.class), R.id.city_list).performItemClick(null, 0, 0);
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowToast.showedToast("网络不可用，无法更新"));
    }

    @Test
    public void searchingANameListsTheMatchesAndAPickIsSaved() throws Exception {
        CityManageActivity manage = Robolectric.setupActivity(CityManageActivity.class);
        manage.findViewById(R.id.add_city).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(manage).getNextStartedActivityForResult();
        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class, opened.intent).setup().get();
        search(add, "朝阳");
        // The matches arrive off the main thread; waitFor keeps idling the main looper until the
        // match dialog has been shown.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView matches = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, matches.getAdapter().getCount());
        // Two places match 朝阳; the pick is the second one, in 辽宁, and the stored region text
        // leaves out the first name of the list entry.
        assertEquals("朝阳, 朝阳, 辽宁, 中国", matches.getAdapter().getItem(1));
        matches.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.showedToast("城市添加成功啦"));
        assertEquals("120.45,41.58", saved().get(0).getLatLon());
        assertEquals("朝阳, 辽宁, 中国", saved().get(0).getCity_province_country());

        // Feeding the add screen's result back to the manage screen makes its list reload and show
        // the new city.
        shadowOf(manage).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("朝阳", row(list(manage, R.id.city_list), 0, R.id.city_city_name));
    }

    @Test
    public void aSearchThatFindsNothingHasNoNameOrNoServerSaysSo() throws Exception {
        AddCityActivity add = Robolectric.setupActivity(AddCityActivity.class);
        // A name of only a space is refused with an immediate toast, so no wait is needed before
        // the next search.
        search(add, " ");
        assertTrue(ShadowToast.showedToast("请输入城市名"));
        search(add, "不存在");
        TestSupport.awaitToast("抱歉，未能找到该城市，仅支持市级以上的城市以及部分县区城市哦");
        // Nothing listens on port 1, so the connection fails; the network-error toast must appear
        // and the search dialog must be closed again.
        System.setProperty("weather_v5.server", "http://127.0.0.1:1");
        search(add, "朝阳");
        TestSupport.awaitToast("网络异常，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // None of the three searches stores a city.
        assertEquals(0, saved().size());
    }

    @Test
    public void pickingProvinceDistrictAndCitySavesTheCityOnce() throws Exception {
        new File("/data/data/com.callano.weather_v5/CityLatLon").mkdir();   // left without the database by an earlier attempt
        AddCityActivity add = Robolectric.setupActivity(AddCityActivity.class);
        String[] path = {"广东", "深圳", "南山"};
        // The province, city, district walk runs twice: the first pass adds 深圳, and the second
        // pass must be refused with the already-exists toast, leaving a single row.
        for (int level = 0; level < 2; level++) {
            ListView regions = list(add, R.id.select_city_list);
            // Each name is looked up in the list as it is now, because every click replaces the
            // adapter's items; a name not found is skipped.
            for (String name : path) {
                for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                    if (name.equals(regions.getAdapter().getItem(i))) {
                        regions.performItemClick(null, i, i);
                        break;
                    }
                }
            }
        }
        assertTrue(ShadowToast.showedToast("城市添加成功啦"));
        assertTrue(ShadowToast.showedToast("该城市已经存在了哦"));
        assertEquals(1, saved().size());
        assertEquals("113.93,22.53", saved().get(0).getLatLon());
        assertEquals("深圳, 广东, 中国", saved().get(0).getCity_province_country());
        // After a pick the list is back at the province level, headed by 北京.
        assertEquals("北京", list(add, R.id.select_city_list).getAdapter().getItem(0));
        // RESULT_OK with CITY_ADDED true stays set, although the second pass was refused as a
        // duplicate.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("CITY_ADDED", false));
    }
}
