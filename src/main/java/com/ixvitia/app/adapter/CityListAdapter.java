/*
 * Shows each City of the list as one row holding its name. getView inflates a row only when no
 * view is recycled, keeps the row's TextView in the row's tag, and then on every call reads the
 * tag back and sets the text from the item at that position.
 */
package com.ixvitia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter<City> {

    public CityListAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache cache = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
            cache = new ItemCache();
            cache.text = ((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(cache);
        }
        // Both new and recycled rows are filled through this tag read. The cast assumes any
        // convertView came from this adapter and carries an ItemCache.
        cache = (ItemCache) convertView.getTag();
        City city = getItem(position);
        cache.text.setText(city.getName());
        return convertView;
    }

    private class ItemCache {
        public TextView text;
    }
}
