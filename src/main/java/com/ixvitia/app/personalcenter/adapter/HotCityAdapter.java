/*
 * Renders each City as one row showing its name. A recycled row is reused as is, and hot_city_item
 * is inflated only when none is given.
 */
package com.ixvitia.app.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 热门城市Adapter
 */
public class HotCityAdapter extends BaseAdapter<City> {

    public HotCityAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The row is inflated without a parent, which is what the InflateParams suppression
            // covers; the list attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_city_item, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
        return convertView;
    }
}
