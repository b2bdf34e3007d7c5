/*
 * Lets the user add a city in two ways. A typed name goes to the presenter's search, whose matches
 * come back through showListDialog. Otherwise a three-step list walks province, district and city
 * from the bundled database. One adapter serves all three steps over the regions list, and level
 * records which step is shown so a tap knows what it picked; once a city is picked, the list
 * returns to provinces. The AddCityView methods post their work with runOnUiThread, because search
 * answers can arrive on an OkHttp thread.
 */
package com.callano.weather_v5.view.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.callano.weather_v5.R;
import com.callano.weather_v5.model.AddCityBiz;
import com.callano.weather_v5.model.findCity.Basic;
import com.callano.weather_v5.presenter.AddCityPresenter;
import com.callano.weather_v5.view.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a city, either by searching its name or by picking province, district and city from the
 * bundled city database. Presenter calls may come from OkHttp threads, so view changes are posted
 * to the UI thread.
 */
public class AddCityActivity extends AppCompatActivity implements AddCityView {
    /**
     * Steps of the region picker, held in level; a tap at LEVEL_CITY saves instead of going one
     * step deeper.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_DISTRICT = 1;
    private static final int LEVEL_CITY = 2;
    private AddCityPresenter presenter;
    private ProgressDialog progressDialog;
    private SelectCityAdapter adapter;
    /**
     * The adapter's backing list, so it is changed in place rather than replaced.
     */
    private List<String> regions = new ArrayList<>();
    private int level;
    /**
     * Choices from the earlier steps, kept until the city step needs both for its lookup.
     */
    private String province, admin_district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_city_manage));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new AddCityPresenter(this, new AddCityBiz());
        final EditText searchName = (EditText) findViewById(R.id.search_city_name);
        findViewById(R.id.search_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getCityinfo(searchName.getText().toString());
            }
        });
        adapter = new SelectCityAdapter(this, R.layout.select_city_item, regions);
        ListView regionList = (ListView) findViewById(R.id.select_city_list);
        regionList.setAdapter(adapter);
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes regions, which holds the names of the step being shown.
                String picked = regions.get(position);
                if (level == LEVEL_PROVINCE) {
                    province = picked;
                    showRegions(presenter.getAdmin_district(getApplicationContext(), province), LEVEL_DISTRICT);
                } else if (level == LEVEL_DISTRICT) {
                    admin_district = picked;
                    showRegions(presenter.getCity(getApplicationContext(), admin_district), LEVEL_CITY);
                } else {
                    // The picked city together with the stored province and district selects the
                    // row; the array comes back in saveCityInfoToDb's argument order.
                    String[] cityInfo = presenter.getCityInfoFromDb(getApplicationContext(), province, admin_district, picked);
                    presenter.saveCityInfoToDb(cityInfo[0], cityInfo[1], cityInfo[2]);
                    // After the save, the picker starts over at provinces so another city can be
                    // added.
                    showRegions(presenter.getProvince(getApplicationContext()), LEVEL_PROVINCE);
                }
            }
        });
        // The picker opens at the province step.
        showRegions(presenter.getProvince(getApplicationContext()), LEVEL_PROVINCE);
    }

    /**
     * Sets the names and the level together, so level always matches what regions holds.
     */
    private void showRegions(List<String> names, int newLevel) {
        regions.clear();
        regions.addAll(names);
        level = newLevel;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused for later searches; a touch outside it
                // doesn't dismiss it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AddCityActivity.this);
                    progressDialog.setMessage("正在搜索城市，请稍候...");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
        });
    }

    @Override
    public void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists the matches as "location, parent_city, admin_area, cnty"; a pick saves that city.
     */
    @Override
    public void showListDialog(final List<Basic> basics) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index i of items matches index i of basics, and the click handler relies on this
                // to find the picked match.
                String[] items = new String[basics.size()];
                for (int i = 0; i < items.length; i++) {
                    Basic b = basics.get(i);
                    items[i] = b.getLocation() + ", " + b.getParent_city() + ", " + b.getAdmin_area() + ", " + b.getCnty();
                }
                new AlertDialog.Builder(AddCityActivity.this)
                        .setTitle("请选择城市")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Basic b = basics.get(which);
                                // The key is built lon first, "lon,lat", the same form the
                                // database pick returns, so the duplicate check in AddCityBiz
                                // compares like with like.
                                presenter.saveCityInfoToDb(b.getLon() + "," + b.getLat(), b.getLocation(),
                                        b.getParent_city() + ", " + b.getAdmin_area() + ", " + b.getCnty());
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void setResultToManage(boolean cityAdded) {
        // Always RESULT_OK; CityManageActivity reloads its list only when CITY_ADDED is true.
        setResult(RESULT_OK, new Intent().putExtra("CITY_ADDED", cityAdded));
    }
}
