/*
 * Lets the user find a university by typing, within the city passed in the "city" extra. Each edit
 * of the input field runs SearchUniversitysTask with the trimmed text. Its onPostExecute refills
 * the universitys list that the adapter shares. Picking a row either returns the university to the
 * caller when the "type" extra is 2, or opens grade selection. A RESULT_OK reply from grade
 * selection on request code 1 is passed back up and closes this screen.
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
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.personalcenter.adapter.SelectUniversityAdapter;
import com.ixvitia.app.personalcenter.task.SearchUniversitysTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索大学Activity 
 */
public class SearchUniversityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener{
	/**
	 * City taken from the intent; when it is null, getData never starts a search.
	 */
	private City city;
	private List<University> universitys;
	private SelectUniversityAdapter adapter;
	private ClearEditText et_input;
	private TextView tv_listview_null;
	private ListView listview;
	/**
	 * Defaults to -1 when the extra is absent; only the value 2 changes what a row click does.
	 */
	private int type;
	@Override
	public void setContentView() {
		setContentView(R.layout.search_city_activity);
	}

	@Override
	public void init() {
		city = (City) getIntent().getSerializableExtra("city");
		type = getIntent().getIntExtra("type", -1);
		listview = (ListView) findViewById(R.id.listview);
		universitys = new ArrayList<University>();
		// The adapter holds this same list instance, so results are applied by mutating the list
		// and notifying, not by building a new adapter.
		adapter = new SelectUniversityAdapter(this, universitys);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		tv_listview_null = (TextView) findViewById(R.id.listview_null);
		
		et_input = (ClearEditText) findViewById(R.id.edit);
		et_input.addTextChangedListener(this);
		// The cancel button is routed to onClick through this activity acting as the click
		// listener.
		findViewById(R.id.cancel).setOnClickListener(this);
	}
	private void getData() {
		String inputContext = et_input.getText().toString().trim();
		// No search runs when the trimmed text is empty or the city is missing. A search of "  "
		// is therefore never sent.
		if(!TextUtils.isEmpty(inputContext)&&null!=city) {
			new SearchUniversitysTask(city.getId(), inputContext){
				protected void onPostExecute(java.util.List<University> result) {
                    // A null result only shows the empty view; rows from an earlier search stay in
                    // the list.
                    if(null == result) {
						tv_listview_null.setVisibility(View.VISIBLE);
						listview.setEmptyView(tv_listview_null);
					} else {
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
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		// Clearing the input empties the list without searching; every other edit starts one
		// search, so typing "abc" fires three.
		if(TextUtils.isEmpty(text)) {
			universitys.clear();
			adapter.notifyDataSetChanged();
		} else {
			getData();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,  
			long id) {
		University university = (University) parent.getItemAtPosition(position);
		// With type 2 the chosen university goes straight back to the caller; otherwise the city
		// is forwarded along with it to grade selection.
		if(type == 2) {
			Intent intent = new Intent();
			intent.putExtra("university", university);
			setResult(RESULT_OK,intent);
			finish();
		} else {
			Intent intent = new Intent(SearchUniversityActivity.this, SelectGradeActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("university", university);
			startActivityForResult(intent, 1);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK on request code 1 is forwarded; backing out of grade selection leaves
		// this screen open.
		if (RESULT_OK == resultCode) {
			if(1 == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
