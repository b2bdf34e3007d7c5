/*
 * Shows saved CityInfo entries in a list, one row per city with its name and its province/country
 * text, and reuses row views through a ViewHolder stored as the view tag. The adapter keeps the
 * same list object it was given, and its add and remove change that list directly before
 * refreshing the view.
 */
package com.callano.weather_v5.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callano.weather_v5.R;
import com.callano.weather_v5.model.db.CityInfo;

import java.util.List;

public class MyCityListAdapter extends ArrayAdapter<CityInfo> {
    Context context;
    private int resourceId;
    private List<CityInfo> cityInfos;

    public MyCityListAdapter(Context context, int resource, List<CityInfo> objects) {
        super(context, resource, objects);
        this.context = context;
        resourceId = resource;
        cityInfos = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityInfo cityInfo = getItem(position);
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the holder caches both
        // TextViews so later calls skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tv_city_city_name = (TextView) convertView.findViewById(R.id.city_city_name);
            viewHolder.tv_city_province_country = (TextView) convertView.findViewById(R.id.city_province_country);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_city_city_name.setText(cityInfo.getCityName());
        viewHolder.tv_city_province_country.setText(cityInfo.getCity_province_country());
        return convertView;
    }

    // removes the city matching by coordinates
    @Override
    public void remove(CityInfo object) {
        int flag = 0;
        // Cities are matched by getLatLon equality rather than object identity, so a separate
        // CityInfo with the same coordinates removes the stored one; if several match, the last
        // one found is removed.
        for (int i = 0; i < cityInfos.size(); i++) {
            if (cityInfos.get(i).getLatLon().equals(object.getLatLon())) {
                flag = i;
            }
        }
        cityInfos.remove(flag);
        notifyDataSetChanged();
    }

    @Override
    public void add(CityInfo object) {
        // The list shared with the constructor grows too, so the caller sees the new city.
        cityInfos.add(object);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_city_city_name;
        TextView tv_city_province_country;
    }
}
