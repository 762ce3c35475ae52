/*
 * Lists enrollment years from GetGradeTask, requested as soon as init finishes. The city and
 * university carried in from the previous step are kept only to pass on. Choosing a year returns
 * it directly when type is 3; otherwise it opens registration with city, university and year. A
 * RESULT_OK from registration on request code 1 becomes this activity's result and finishes it,
 * which sends the outcome back along the chain.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.app.personalcenter.adapter.SelectGradeAdapter;
import com.ixvitia.app.personalcenter.task.GetGradeTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择入学年份Activity 
 */
public class SelectGradeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView listview;
	private List<Years> years;
	private SelectGradeAdapter adapter;
	/**
	 * Both university and city are only forwarded to registration; the year request does not use
	 * them.
	 */
	private University university;
	private City city;
	private int type;
	@Override
	public void setContentView() {
		setContentView(R.layout.select_grade_activity);
	}

	@Override
	public void init() {
		city = (City) getIntent().getSerializableExtra("city");
		university = (University) getIntent().getSerializableExtra("university");
		// -1 when the extra is missing, which leads to registration instead of returning the year.
		type = getIntent().getIntExtra("type", -1);
		listview = (ListView) findViewById(R.id.listview);
		years = new ArrayList<Years>();
		adapter = new SelectGradeAdapter(this, years);
		listview.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		listview.setOnItemClickListener(this);
		getData();
	}
	private void getData() {
		new GetGradeTask(){
			protected void onPostExecute(java.util.List<Years> result) {
                // A null result keeps the list empty and shows nothing else.
                if(null != result) {
					years.clear();
					years.addAll(result);
					adapter.notifyDataSetChanged();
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

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Years year = (Years) parent.getItemAtPosition(position);
		if(type == 3)//type为3时直接返回所选年份
			{
			Intent intent = new Intent();
			intent.putExtra("year", year);
			setResult(RESULT_OK,intent);
			finish();
		} else {
			// Registration receives all three selections gathered across the chain, even if city
			// or university arrived as null.
			Intent intent = new Intent(SelectGradeActivity.this, RegisteredActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("university", university);
			intent.putExtra("year", year);
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are ignored, so backing out of registration returns to this year
		// list.
		if (RESULT_OK == resultCode) {
			if(1 == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
