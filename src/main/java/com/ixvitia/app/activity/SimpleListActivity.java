/*
 * A screen for choosing one item from a list: open() starts it for a result with the list and a
 * caller-chosen type, and a tap returns both to the caller.
 */
package com.ixvitia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitia.app.adapter.SimpleListAdapter;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.activity.BaseActivity;

import java.util.ArrayList;

/** Picks one BasicInfo of a list; returns the caller's "type" and the choice as "data". */
public class SimpleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * All lists share one request code, so the caller tells them apart by the type echoed back in
	 * the result.
	 */
	public static void open(Activity activity, int type, String title, ArrayList<BasicInfo> list) {
		Intent intent = new Intent(activity, SimpleListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putParcelableArrayListExtra("list", list);
		activity.startActivityForResult(intent, Constants.ACTIVITY_RESULT_SIMPLELIST);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_simplelist_choose);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(this);
		ArrayList<BasicInfo> list = getIntent().getParcelableArrayListExtra("list");
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new SimpleListAdapter(this, list));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// -1 when the starter gave no type.
		intent.putExtra("type", getIntent().getIntExtra("type", -1));
		// The item comes from the adapter at the tapped position, cast to BasicInfo to pick the
		// Parcelable overload of putExtra.
		intent.putExtra("data", (BasicInfo) parent.getItemAtPosition(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered here. It finishes with no result set, so the caller
		// sees RESULT_CANCELED.
		finish();
	}
}
