/*
 * Shows the saved cities and lets the user switch to one, delete one or add one. A tap stores the
 * city as "name--lon,lat" with the current time in preferences, then finishes with CHANGE_CITY
 * set. A confirmed long press asks the presenter to delete by coordinates, and the presenter
 * answers through updateOfDelete. Adding happens in AddCityActivity, started for a result;
 * cityInfos, which the adapter shares, is refilled in place when that screen reports a city was
 * added.
 */
package com.callano.weather_v5.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.callano.weather_v5.R;
import com.callano.weather_v5.model.CityManageBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.presenter.CityManagePresenter;
import com.callano.weather_v5.utils.getInfo.GetTime;
import com.callano.weather_v5.view.adapter.MyCityListAdapter;

import java.util.List;

/**
 * Lists the saved cities. A tap makes the city current and tells MainActivity, through the
 * CHANGE_CITY extra, to fetch its weather; a long press deletes it after asking.
 */
public class CityManageActivity extends AppCompatActivity implements CityManageView {
    /**
     * Tags the add-city request so onActivityResult can tell its answer apart.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private CityManagePresenter presenter;
    private MyCityListAdapter adapter;
    /**
     * Shared with the adapter as its backing list, so it must be changed in place for the adapter
     * to see changes.
     */
    private List<CityInfo> cityInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_city_manage));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new CityManagePresenter(new CityManageBiz(), this);
        cityInfos = presenter.getCitysFromDb();
        adapter = new MyCityListAdapter(this, R.layout.city_list_item, cityInfos);
        ListView cityList = (ListView) findViewById(R.id.city_list);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo cityInfo = cityInfos.get(position);
                // For example, a city 成都 at 104.07,30.66 is stored as "成都--104.07,30.66", the same
                // form the settings tests preload.
                presenter.saveCityInfoToPrefs(cityInfo.getCityName() + "--" + cityInfo.getLatLon(), GetTime.getCurrentTime(), getApplicationContext());
                setResult(RESULT_OK, new Intent().putExtra("CHANGE_CITY", true));
                finish();
            }
        });
        cityList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CityInfo cityInfo = cityInfos.get(position);
                new AlertDialog.Builder(CityManageActivity.this)
                        .setTitle("删除城市")
                        .setMessage("确定删除" + cityInfo.getCityName() + "吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes by coordinates, the key of a saved city; the row leaves
                                // the list only when the presenter reports the delete through
                                // updateOfDelete.
                                presenter.deleteCityInfoInDb(cityInfo.getLatLon());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so no ordinary tap follows it.
                return true;
            }
        });
        findViewById(R.id.add_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CityManageActivity.this, AddCityActivity.class), REQUEST_CODE_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddCityActivity reports CITY_ADDED when it saved at least one city; the list is read again.
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK && data != null && data.getBooleanExtra("CITY_ADDED", false)) {
            // Cleared and refilled rather than reassigned, because the adapter holds this same
            // list.
            cityInfos.clear();
            cityInfos.addAll(presenter.getCitysFromDb());
            adapter.notifyDataSetChanged();
        }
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
    public void updateOfDelete(CityInfo cityInfo) {
        // ArrayAdapter.remove drops the first element equal to cityInfo and refreshes the list.
        adapter.remove(cityInfo);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
