/*
 * Lets the user pick a city from a list loaded by GetOpenCityTask and stores the pick in
 * LocalCache. The header text shows the cached location city, or a fixed default name when none is
 * cached. Tapping a row saves that city as the current city and closes the screen with RESULT_OK.
 * The shutdown view closes it without setting a result.
 */
package com.ixvitia.app.homepage.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.adapter.GetOpenCityAdapter;
import com.ixvitia.app.homepage.task.GetOpenCityTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOpenCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_current_city;
	private ListView listview;
	
	private GetOpenCityAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is refilled in place and never reassigned;
	 * a new list would leave the adapter showing the old one.
	 */
	private List<City> citys;
	
	@Override
	public void setContentView() {
		super.setContentView(R.layout.select_opencity_activity);
	}

	@Override
	public void init() {
		findViewById(R.id.shutdown).setOnClickListener(this);
		tv_current_city = (TextView) findViewById(R.id.currentcity);
		City city = LocalCache.getInstance(this).getLocationCity();
		// With no cached location city, the fixed default name is shown instead.
		if (city == null) {
			tv_current_city.setText("北京");
		} else {
			tv_current_city.setText(city.getName());
		}
		
		listview = (ListView) findViewById(R.id.listview);
		
		citys = new ArrayList<City>();
		adapter = new GetOpenCityAdapter(this, citys);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// The fetch starts only after the adapter is attached, so the result lands in the list
		// that is on screen.
		getData();
	}
	
	private void getData() {
		new GetOpenCityTask() {
			@Override
			protected void onPostExecute(List<City> result) {
				// A null result leaves the list as it was, which is empty on the first load.
				if (result != null) {
					citys.clear();
					citys.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
		}.run();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shutdown:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes every item the adapter returns is a City.
		City city = (City) parent.getItemAtPosition(position);
		LocalCache.getInstance(this).saveCurrentCity(city);
		// Only a row tap sets RESULT_OK; closing through shutdown leaves the Activity default,
		// RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
