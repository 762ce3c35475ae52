/*
 * Shows all cities in an indexed list, with a header grid of hot cities above it. Both come from
 * one GetAllCityTask result, requested at the end of init. A side bar letter jumps the list to the
 * first city with that letter, offset by the header count. Choosing a city from the grid or the
 * list returns it when type is 1, and otherwise opens university selection; the search button
 * opens city search. Any RESULT_OK reply on request code 1 becomes this activity's result and
 * finishes it, so a choice made deeper in the chain reaches the caller.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.widget.SideBar;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.personalcenter.adapter.HotCityAdapter;
import com.ixvitia.app.personalcenter.adapter.SelectAllCityAdapter;
import com.ixvitia.app.personalcenter.task.GetAllCityTask;
import com.ixvitia.app.widget.MyGridView;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部城市列表Activity 
 */
public class SelectAllCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	private List<City> citys;
	private List<City> hotcitys;
	private SelectAllCityAdapter adapter;
	private HotCityAdapter hotCityAdapter;
	private ListView listview;
	private MyGridView gridView;
	private SideBar sidaBar;
	/**
	 * -1 when the extra is missing, which takes the path that opens university selection instead
	 * of returning the city.
	 */
	private int type;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.select_allcity_activity);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", -1);
		listview = (ListView) findViewById(R.id.listview);
		citys = new ArrayList<City>();
		adapter = new SelectAllCityAdapter(this, citys);
		// The hot-city grid is inflated as a header of the main list, so list positions and
		// adapter positions differ by the header count.
		View view_head = getLayoutInflater().inflate(R.layout.hot_citys_adapter, null);
		gridView = (MyGridView) view_head.findViewById(R.id.gridview);
		hotcitys = new ArrayList<City>();
		hotCityAdapter = new HotCityAdapter(this, hotcitys);
		gridView.setAdapter(hotCityAdapter);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listview.addHeaderView(view_head);
		listview.setAdapter(adapter);
		sidaBar = (SideBar) findViewById(R.id.sidebar);
		sidaBar.setOnTouchingLetterChangedListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// Grid clicks follow the same two paths as clicks on the main list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				City city = (City) parent.getItemAtPosition(position);
				if(type == 1) {
					Intent intent = new Intent();
					intent.putExtra("city", city);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					Intent intent = new Intent(SelectAllCityActivity.this, SelectUniversityActivity.class);
					intent.putExtra("city", city);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		
		getData();
	}
	
	private void getData() {
		new GetAllCityTask() {
			@Override
			protected void onPostExecute(java.util.List<City> result) {
				// A null result leaves both the full list and the hot-city grid empty.
				if(null != result) {
					citys.clear();
					citys.addAll(result);
					// The letter index is rebuilt after the list is filled, so the positions used
					// by onTouchingLetterChanged match the new contents.
					adapter.recordIndex(); // 记录字母的位置
					adapter.notifyDataSetChanged();
					// Hot cities are picked from the same result where getIsHot() is 1; they fill
					// hotcitys once per load.
					for(int i=0; i<citys.size(); i++) {
						City city = citys.get(i);
						if(city.getIsHot() == 1){
							hotcitys.add(city);
						}
					}
					hotCityAdapter.notifyDataSetChanged();
				}
			}
		}.run();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent(SelectAllCityActivity.this, SearchCityActivity.class);
			if(type == 1) { // type=1表示直接返回所选城市
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1); // 1为请求码
			} else {
				startActivityForResult(intent, 1);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = (City) parent.getItemAtPosition(position);
		if(type == 1) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK,intent);
			finish();
		} else {
			
			Intent intent = new Intent(SelectAllCityActivity.this, SelectUniversityActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, 1);
		}
		
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The adapter returns -1 when no city starts with that letter; in that case the jump is
		// skipped and only a log line is written.
		int position = adapter.getFristNamePosition(s);
		if(position == -1) {
			SmartLog.i(TAG, s + position);
		} else {
			SmartLog.i(TAG, s + position);
			// Adapter positions exclude the header, so with one header an adapter position of 0
			// selects list row 1.
			listview.setSelection(position + listview.getHeaderViewsCount()); // 定位到指定的数据
		}
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK on request code 1 is forwarded; a cancelled child leaves this list open.
		if (RESULT_OK == resultCode) {
			if(1 == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
