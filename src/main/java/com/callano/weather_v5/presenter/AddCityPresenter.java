/*
 * Connects the add-city screen to AddCityBiz. A city search or save is forwarded with this
 * presenter as the listener, and the callbacks become view actions: a progress dialog, a city list
 * dialog or toast messages. The province, district and city picker queries, and the database
 * lookup, pass straight through and return their results synchronously.
 */
package com.callano.weather_v5.presenter;

import android.content.Context;

import com.callano.weather_v5.model.AddCityBiz;
import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findCity.Basic;
import com.callano.weather_v5.view.activity.AddCityView;

import java.util.List;

public class AddCityPresenter implements AddCityBiz.AddCityListener {

    private AddCityBiz addCityBiz;
    private AddCityView addCityView;
    public AddCityPresenter(AddCityView addCityView, AddCityBiz addCityBiz) {
        this.addCityView = addCityView;
        this.addCityBiz = addCityBiz;
    }

    @Override
    public void onStartFindCity() {
        // The dialog opened here is closed by the not-found, found and error callbacks.
        addCityView.showProgressDialog();
    }

    @Override
    public void onCityNameEmpty() {
        // Only a toast is shown here, and the progress dialog is not closed.
        addCityView.showToast("请输入城市名");
    }

    @Override
    public void onNotFoundCity() {
        addCityView.closeProgressDialog();
        addCityView.showToast("抱歉，未能找到该城市，仅支持市级以上的城市以及部分县区城市哦");
    }

    @Override
    public void onFoundCitySuccess(List<Basic> basics) {
        addCityView.closeProgressDialog();
        // The matches are handed to the view in a list dialog so the user can choose one.
        addCityView.showListDialog(basics);

    }

    @Override
    public void onFoundCityError() {
        addCityView.closeProgressDialog();
        addCityView.showToast("网络异常，请检查网络");
    }

    @Override
    public void onCitySaveSuccess(CityInfo cityInfo) {
        // The result flag is set before the toast so the calling screen knows a city was added.
        addCityView.setResultToManage(true);
        addCityView.showToast("城市添加成功啦");
    }

    @Override
    public void onCityAlreadyIn() {
        // A duplicate city only gets a toast, and the result flag is left unchanged.
        addCityView.showToast("该城市已经存在了哦");
    }

    /**
     * Nothing is returned here. The outcome comes back through the listener callbacks above.
     */
    public void getCityinfo(String city_key) {
        addCityBiz.getCityInfo(city_key, this);
    }

    public void saveCityInfoToDb(String lat_lon, String city_name, String city_province_country) {
        addCityBiz.saveCityInfoToDb(lat_lon, city_name, city_province_country, this);
    }

    public String[] getCityInfoFromDb(Context context, String province, String admin_district, String city) {
        return addCityBiz.getCityFromDb(context, province, admin_district, city);
    }

    public List<String> getProvince(Context context) {
        return addCityBiz.getProvince(context);
    }

    public List<String> getAdmin_district(Context context, String province) {
        return addCityBiz.getAdmin_district(context, province);
    }

    public List<String> getCity(Context context, String admin_district) {
        return addCityBiz.getCity(context, admin_district);
    }
}
