/*
 * Shows a pull-to-refresh list of part-time jobs in the user's current city, optionally narrowed
 * to one job type from the parttime_type extra, and opens a detail screen for a tapped row. Pages
 * of 20 come from the server: a pull from the top reloads page 0 and a pull from the bottom asks
 * for the next page. isDataInited makes onResume load only until the first request ends.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.adapter.NewPartTimeAdapter;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecificPartTimeActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener  {

	private PullToRefreshListView listview;
	private NewPartTimeAdapter adapter;
	private List<PartTimeModel> list;
	/**
	 * Zero-based index of the last page requested; wound back by one when a later page fails or
	 * comes back empty.
	 */
	private int pageNum = 0;
	private boolean isDataInited = false;
	private TextView title;
	private int parttime_type = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_simplelist);
	}

	@Override
	public void init() {
		String titleS = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(titleS)){
			titleS = "兼职";
		}
		
		// -1 means no type filter, and getPartTimeList then sends no search map.
		parttime_type = getIntent().getIntExtra("parttime_type", -1);
		
		title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		title.setText(titleS);
		findViewById(R.id.back).setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		list = new ArrayList<PartTimeModel>();
		adapter = new NewPartTimeAdapter(this, list);
		listview.setAdapter(adapter);
		// Only pull-down is enabled until a response shows that more pages exist.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);

		// The (false, true) proxy targets the bottom loading layout, which is used for loading the
		// next page.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads once per instance: isDataInited is set in onEnd, so later resumes keep the list as
		// it is.
		if(!isDataInited){
			getPartTimeList(pageNum);
		}
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 进入兼职详情界面
		PartTimeModel parttime = (PartTimeModel) parent
				.getItemAtPosition(position);
		Intent in = new Intent(SpecificPartTimeActivity.this,
				PartTimeDetailsActivity.class);
		in.putExtra("partTime", parttime);
		startActivity(in);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// A top pull restarts paging from page 0, and the success handler clears the old rows.
			pageNum = 0;
			getPartTimeList(pageNum);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (pageNum >= 0) {
				pageNum++;
				getPartTimeList(pageNum);
			} else {
				listview.onRefreshComplete();
			}
		}

	}

	private void getPartTimeList(int pageNum) {
		XlgRequest request = new XlgRequest("https://api.app-server.example/zjz/v2/list",
				BaseClient.Method.POST);
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.putParam("cityName", LocalCache.getInstance(this)
				.getCurrentCity().getName());
		if(parttime_type!=-1){
			Map<String, Object> search = new HashMap<String, Object>();
			search.put("typeId", parttime_type);
			request.putParam("search", search);
		}
		
		// Inside the handler, unqualified pageNum is this call's parameter, the page requested,
		// while SpecificPartTimeActivity.this.pageNum is the field. The second handler argument is
		// true only for the first load.
		request.request(this, new XlgRequestHandler(this, !isDataInited) {

			@Override
			public void onSuccess(String json) {
				AllResponse.PartTimeListResponse result = BaseModel.fromJson(
						json, AllResponse.PartTimeListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {

					if (result != null) {
						// Only a page 0 response replaces rows; later pages append.
						if (pageNum == 0) {
							list.clear();
						}
						// Bottom pull is turned off once no page is left after the one just
						// requested: for example, with totalPage 3 it is off when pageNum + 1 +
						// REQUEST_LIST_START_ID reaches 3 or more, and otherwise BOTH mode allows
						// loading more.
						if (result.data.pageInfo.totalPage <= SpecificPartTimeActivity.this.pageNum + 1 + Constants.REQUEST_LIST_START_ID) {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						list.addAll(result.data.list);
						adapter.notifyDataSetChanged();
					}

				} else {
					// An empty first page clears old rows. An empty later page leaves the list
					// unchanged, and the next pull asks for it again.
					if (pageNum == 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					} else {
						SpecificPartTimeActivity.this.pageNum = pageNum - 1;
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(), "请求失败", Toast.LENGTH_SHORT)
						.show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					SpecificPartTimeActivity.this.pageNum = pageNum - 1;
				}
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// The screen is marked loaded and the empty view attached only after the request
				// ends, so the empty placeholder does not show while the first page is loading.
				isDataInited = true;
				listview.onRefreshComplete();
				listview.setEmptyView(findViewById(R.id.listview_null));
			}
		});
	}
}
