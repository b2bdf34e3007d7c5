/*
 * Finds and stores cities for the add-city screen, reporting the search and save outcomes through
 * an AddCityListener instead of return values. getCityInfo sends a name search asynchronously and
 * reports one of three outcomes from the HTTP callback: matches, no match, or an error.
 * saveCityInfoToDb writes a CityInfo row keyed by its "lon,lat" string unless that key is already
 * stored. The province, district and city lookups read the first column of the bundled city
 * database through one private query helper, which opens and closes the database on each call.
 */
package com.callano.weather_v5.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callano.weather_v5.model.db.CityInfo;
import com.callano.weather_v5.model.findCity.Basic;
import com.callano.weather_v5.model.findCity.CityJsonParser;
import com.callano.weather_v5.model.findCity.HeWeather6;
import com.callano.weather_v5.utils.ImportDBUtils;
import com.callano.weather_v5.utils.OkHttpUtil;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddCityBiz {

    /**
     * Callbacks for the search and save paths; the search callbacks arrive on an OkHttp thread, so
     * implementers that touch views must switch to the UI thread first.
     */
    public interface AddCityListener {
        void onStartFindCity();
        void onCityNameEmpty();
        void onNotFoundCity();
        void onFoundCitySuccess(List<Basic> basics);
        void onFoundCityError();
        void onCitySaveSuccess(CityInfo cityInfo);
        void onCityAlreadyIn();
    }

    //搜索城市
    public void getCityInfo(String city_key, final AddCityListener listener) {
        // A null, empty or all-blank name ends here with onCityNameEmpty, so onStartFindCity is
        // never called for it.
        if (city_key == null || city_key.trim().isEmpty()) {
            listener.onCityNameEmpty();
            return;
        }
        listener.onStartFindCity();
        // Only the trimmed name is sent, e.g. "  成都 " becomes location=成都; the request is
        // asynchronous, so this method returns before any callback.
        String address = "https://search.heweather.net/find?location=" + city_key.trim() + "&key=YOUR_HEWEATHER_KEY";
        OkHttpUtil.sendHttpRequest(address, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    HeWeather6 heWeather6 = CityJsonParser.getHeWeather6(response.body().string());
                    // Any status other than "ok" counts as no match, while a JSON parse failure
                    // counts as an error, so the listener can tell the two apart.
                    if ("ok".equals(heWeather6.getStatus())) {
                        listener.onFoundCitySuccess(heWeather6.getBasic());
                    } else {
                        listener.onNotFoundCity();
                    }
                } catch (JSONException e) {
                    listener.onFoundCityError();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports the same error callback as an unparseable reply.
                listener.onFoundCityError();
            }
        });
    }

    /**
     * Saves the city unless one with the same "lon,lat" is already saved.
     */
    public void saveCityInfoToDb(String lat_lon, String city_name, String city_province_country, AddCityListener listener) {
        // The "lon,lat" string is the key of a saved city, so coordinates that are already saved
        // are refused here, whether they came from the search or from the database pick.
        if (DataSupport.isExist(CityInfo.class, "latLon = ?", lat_lon)) {
            listener.onCityAlreadyIn();
            return;
        }
        CityInfo cityInfo = new CityInfo(lat_lon, city_name);
        cityInfo.setCity_province_country(city_province_country);
        // The row is saved before the listener hears of it, so the CityInfo it receives is already
        // stored.
        cityInfo.save();
        listener.onCitySaveSuccess(cityInfo);
    }

    /**
     * Returns {"lon,lat", city, "admin_district, province, 中国"} of the chosen city, ready for
     * saveCityInfoToDb; null when the bundled database has no such row.
     */
    public String[] getCityFromDb(Context context, String province, String admin_district, String city) {
        // rawQuery binds the three names as parameters; only the first matching row is used.
        List<String> latLon = query(context, "SELECT lat_lon FROM city WHERE province = ? AND admin_district = ? AND city = ?",
                province, admin_district, city);
        if (latLon.isEmpty()) {
            return null;
        }
        // For example, admin_district 成都 and province 四川 give the third element "成都, 四川, 中国".
        return new String[]{latLon.get(0), city, admin_district + ", " + province + ", 中国"};
    }

    public List<String> getProvince(Context context) {
        // DISTINCT keeps each province once, although every city row repeats it; ORDER BY rowid
        // keeps the order of the bundled file.
        return query(context, "SELECT DISTINCT province FROM city ORDER BY rowid");
    }

    public List<String> getAdmin_district(Context context, String province) {
        return query(context, "SELECT DISTINCT admin_district FROM city WHERE province = ? ORDER BY rowid", province);
    }

    public List<String> getCity(Context context, String admin_district) {
        // Filters by district alone and has no DISTINCT, so each matching city row gives one
        // entry.
        return query(context, "SELECT city FROM city WHERE admin_district = ? ORDER BY rowid", admin_district);
    }

    //从城市数据库读取第一列
    private List<String> query(Context context, String sql, String... args) {
        List<String> list = new ArrayList<>();
        // When the database can't be opened, callers get an empty list, not null.
        SQLiteDatabase db = ImportDBUtils.openDatabase(context);
        if (db == null) {
            return list;
        }
        // Only column 0 is read, so each query must select the wanted column first.
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }
}
