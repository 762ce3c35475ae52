/*
 * A city search screen. Each edit of the input runs SearchCityTask with the trimmed text and
 * refills the shared citys list behind HotCityAdapter. Clearing the text empties the list without
 * a search. Tapping a city returns it at once when extra "type" is 1. Otherwise it opens
 * SelectUniversityActivity, and when that finishes with RESULT_OK, its result data becomes this
 * screen's result and the screen closes.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.widget.ClearEditText;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.personalcenter.adapter.HotCityAdapter;
import com.ixvitia.app.personalcenter.task.SearchCityTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市Activity
 */
public class SearchCityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	/**
	 * This is the same list instance the adapter holds, so it is always changed in place and never
	 * replaced.
	 */
	private List<City> citys;
	private HotCityAdapter adapter;
	private ClearEditText et_input;
	private TextView tv_listview_null;
	private ListView listview;
	private int type;

	@Override
	public void setContentView() {
		setContentView(R.layout.search_city_activity);
	}

	@Override
	public void init() {
		// Defaults to -1 when the extra is absent, which sends item clicks down the
		// SelectUniversityActivity route.
		type = getIntent().getIntExtra("type", -1);
		listview = (ListView) findViewById(R.id.listview);
		citys = new ArrayList<City>();
		adapter = new HotCityAdapter(this, citys);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		tv_listview_null = (TextView) findViewById(R.id.listview_null);
		et_input = (ClearEditText) findViewById(R.id.edit);
		et_input.addTextChangedListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	private void getData() {
		String inputContext = et_input.getText().toString().trim();
		new SearchCityTask(inputContext) {
			protected void onPostExecute(List<City> result) {
				// A null result shows the empty-state view. Any non-null result, even an empty
				// list, replaces the list contents.
				if (null == result) {
					tv_listview_null.setVisibility(View.VISIBLE);
					listview.setEmptyView(tv_listview_null);
				} else {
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
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(s.toString().trim())) {
			citys.clear();
			adapter.notifyDataSetChanged();
		} else {
			getData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = (City) parent.getItemAtPosition(position);
		if (type == 1) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(SearchCityActivity.this, SelectUniversityActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult in onItemClick. A cancelled university
		// pick leaves this screen open for another choice.
		if (RESULT_OK == resultCode && 1 == requestCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
