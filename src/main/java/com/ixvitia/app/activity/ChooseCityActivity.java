/*
 * Lists the cities held in the local cache. A tap saves that city as the current one and closes
 * the screen. MainActivity.getCity() then prefers this saved choice over the located city.
 */
package com.ixvitia.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.adapter.CityListAdapter;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 选择城市：列出缓存的城市列表，选中后保存为当前城市
 */
public class ChooseCityActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_choose_city);
	}

	@Override
	public void init() {
		// BaseActivity routes this click to the onClick override below.
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("选择城市");
		// Final so the click listener indexes the same list the adapter shows, and positions match
		// one to one.
		final List<City> citys = LocalCache.getInstance(this).getCityList();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new CityListAdapter(this, citys));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalCache.getInstance(ChooseCityActivity.this).saveCurrentCity(citys.get(position));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
