/*
 * Binds each City in the list to a row that shows its name. A row holder is stored in the view tag
 * so that recycled rows reuse it.
 */
package com.ixvitia.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class GetOpenCityAdapter extends BaseAdapter<City> {

	public GetOpenCityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when there is no recycled view, so findViewById runs once per
		// row view instead of once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_opencity_adapter, null);
			ItemCache itemCache = new ItemCache();
			itemCache.tv_cityname = (TextView) convertView.findViewById(R.id.cityname);
			convertView.setTag(itemCache);
		}
		// Every view that reaches here carries an ItemCache tag, either set just above or set when
		// this adapter first built the view.
		ItemCache itemCache = (ItemCache) convertView.getTag();
		City city = list.get(position);
		itemCache.tv_cityname.setText(city.getName());
		return convertView;
	}

	private class ItemCache {
		private TextView tv_cityname;
	}
}
