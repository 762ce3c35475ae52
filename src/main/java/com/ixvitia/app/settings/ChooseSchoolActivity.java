/*
 * Searches schools by keyword and returns the tapped one to the caller. Each text change restarts
 * a 500 ms timer. When the timer fires, the shared request is cancelled and sent again with the
 * current text, and a successful reply replaces the list behind the adapter. Tapping a row returns
 * that SchoolModel under "school" with RESULT_OK and finishes.
 */
package com.ixvitia.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.SchoolModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private List<SchoolModel> list;
	private SchoolAdapter adapter;
	private ListView listview;
	private EditText search;
	private View clear;
	private Handler searchHandler = new Handler();
	/**
	 * Calls cancel(true) on the shared request before reusing it. request is set in init, which
	 * must run before any text change can post this.
	 */
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			request.cancel(true);
			getSchool(search.getEditableText().toString());
		}
	};
	/**
	 * One request object is reused by every search; getSchool overwrites its keyword parameter
	 * each time.
	 */
	private XlgRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
	}

	@Override
	public void init() {
		request = new XlgRequest("https://api.school-app.example/basic/v2/school",
				BaseClient.Method.POST);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		clear = findViewById(com.ixvitia.schoolunionpurchase.R.id.clear);
		clear.setOnClickListener(this);
		listview = (ListView) findViewById(com.zaldavex.library.R.id.listView);
		listview.setOnItemClickListener(this);
		// The empty view shows whenever list has no items, including right after clear is tapped.
		listview.setEmptyView(findViewById(com.ixvitia.schoolunionpurchase.R.id.emptyview));
		list = new ArrayList<SchoolModel>();
		adapter = new SchoolAdapter(this, list);
		listview.setAdapter(adapter);

		search = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.search);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// clear is visible only while the box holds text.
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.INVISIBLE);
				}
				// 停止输入 500ms 后再搜索
				searchHandler.removeCallbacksAndMessages(null);
				searchHandler.postDelayed(searchRunnable, 500);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.clear:
			// setText("") also fires afterTextChanged, which schedules a search with an empty
			// keyword 500 ms later.
			search.setText("");
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The caller reads the chosen school from its result intent under the key "school".
		intent.putExtra("school", (SchoolModel) parent.getItemAtPosition(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getSchool(String keyword) {
		request.putParam("keyword", keyword);
		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				AllResponse.SchoolResponse result = AllResponse.SchoolResponse
						.fromJson(str, AllResponse.SchoolResponse.class);
				// A null response or null data leaves the previous items in place; the adapter is
				// notified either way.
				if (result != null && result.data != null) {
					list.clear();
					list.addAll(result.data.list);
				}
				adapter.notifyDataSetChanged();
			}

			// Failures are ignored, so the list keeps its last results.
			@Override
			public void onFailed(int statusCode, String err) {
			}
		});
	}
}
