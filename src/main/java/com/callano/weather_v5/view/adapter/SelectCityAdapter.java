/*
 * Shows a list of plain city-name strings, one TextView per row, and reuses rows through a
 * ViewHolder kept in the view tag.
 */
package com.callano.weather_v5.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callano.weather_v5.R;

import java.util.List;

public class SelectCityAdapter extends ArrayAdapter {
    private int ResId;
    private Context context;
    private List<String> list;

    public SelectCityAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context=context;
        this.list=objects;
        this.ResId=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The text is read from the list passed to the constructor, so rows follow that list as
        // given.
        String city=list.get(position);
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // looked up.
        if(convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(ResId,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.city_name=(TextView)convertView.findViewById(R.id.city_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.city_name.setText(city);
        return convertView;
    }

    class ViewHolder{
        TextView city_name;
    }

}
