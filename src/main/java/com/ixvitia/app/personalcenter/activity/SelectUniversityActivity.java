/*
 * Loads the universities of a city with GetUniversitysTask and lets the user pick one, or open a
 * search scoped to that city. The city can come as a City object, as a plain "cityName" extra, or
 * both. A pick returns the university directly when type is 2; otherwise it opens grade selection
 * with the city and university. A RESULT_OK reply on request code 1 from either the search or
 * grade selection becomes this activity's result and closes it.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.personalcenter.adapter.SelectUniversityAdapter;
import com.ixvitia.app.personalcenter.task.GetUniversitysTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class SelectUniversityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private City city;
	private List<University> universitys;
	private SelectUniversityAdapter adapter;
	private int type;
	/**
	 * Name-based alternative to the City extra; either one alone is enough to load universities.
	 */
	private String cityName;

	@Override
	public void setContentView() {
		setContentView(R.layout.selectuniversity_activity);
	}

	@Override
	public void init() {
		city = (City) getIntent().getSerializableExtra("city");
		type = getIntent().getIntExtra("type", -1);
		cityName = getIntent().getStringExtra("cityName");
		listview = (ListView) findViewById(R.id.listview);
		universitys = new ArrayList<University>();
		adapter = new SelectUniversityAdapter(this, universitys);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		getData();
	}

	private void getData() {
		// Only a name is given, e.g. cityName "X" with no City, so the task gets ("", "X"). If
		// both are null, no request is made and the list stays empty.
		String cityId = "";
		if (null != city || null != cityName) {
			if (null != city) {
				cityId = city.getId();
			}
			new GetUniversitysTask(cityId,cityName) {
				protected void onPostExecute(java.util.List<University> result) {
					// A null result leaves the list as it was.
					if (null != result) {
						universitys.clear();
						universitys.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}
			}.run();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
				Intent intent = new Intent(SelectUniversityActivity.this,
						SearchUniversityActivity.class);
				// Both branches pass the city. Type 2 is passed on so that the search screen also
				// returns the university directly.
				if(type == 2) {
					intent.putExtra("city", city);
					intent.putExtra("type", 2);
					startActivityForResult(intent, 1);
				} else {
					intent.putExtra("city", city);
					startActivityForResult(intent, 1);
				}	
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		University university = (University) parent
				.getItemAtPosition(position);
		// Type 2 returns the pick to the caller; any other value continues to grade selection with
		// city and university.
		if (type == 2) {
			Intent intent = new Intent();
			intent.putExtra("university", university);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(SelectUniversityActivity.this,
					SelectGradeActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("university", university);
			startActivityForResult(intent, 1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A search or grade selection that ends with RESULT_OK on request code 1 closes this list
		// too and passes the data up.
		if (RESULT_OK == resultCode) {
			if (1 == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
