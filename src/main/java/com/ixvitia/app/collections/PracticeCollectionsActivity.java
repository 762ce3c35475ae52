/*
 * Shows a paged, pull-to-refresh list of the user's practice applications, fetched from
 * GET_MYJOB_LIST with type TYPE_PRACTICE and the cached token. init builds the list, adapter and
 * listeners, and onResume loads page 0 until one request has ended. Pulling from the top reloads
 * page 0, while pulling from the bottom asks for the next page. The response callback fills the
 * rows, switches pull modes by page count and rolls pageNum back when a later page fails or comes
 * back empty. Tapping a row opens its details.
 */
package com.ixvitia.app.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.constants.UrlConstants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.practice.adapter.PracticeAdapter;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class PracticeCollectionsActivity extends BaseActivity implements
	PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener {
	
	private PullToRefreshListView listview;
	private PracticeAdapter adapter;
	private List<PracticeModel> list;
	private TextView title;
	/**
	 * Zero-based page last requested; the callbacks step it back when a later page fails or is
	 * empty, so the next bottom pull asks for that page again.
	 */
	private int pageNum = 0;
	/**
	 * 数据是否初始化
	 */
	private boolean isDataInited = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_simplelist);
	}

	@Override
	public void init() {
		
		title = (TextView) findViewById(
				com.zaldavex.library.R.id.title);
		title.setText("已报名实习");
		
		findViewById(R.id.back).setOnClickListener(this);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		
		// The adapter holds this same list, so the callbacks change it in place and then call
		// notifyDataSetChanged.
		list = new ArrayList<PracticeModel>();
		adapter = new PracticeAdapter(PracticeCollectionsActivity.this, list);
		listview.setAdapter(adapter);
		
		// Only top pulls at first; onSuccess turns on bottom pulls once the server reports more
		// pages.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		
		// The (false, true) proxy addresses the end-of-list loading labels, the load-more footer.
		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_to_load));
		

	}

	@Override
	public void onResume() {
		super.onResume();
		// isDataInited turns true when a request ends, so returning to this screen does not
		// reload; fresh data then needs a top pull.
		if (!isDataInited) {
			getPracticeList(pageNum);
		}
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
		// getItemAtPosition goes through the list's own adapter, so any header rows the
		// pull-to-refresh list adds are counted in position; the model travels under the key
		// Practice.
		PracticeModel practice=(PracticeModel) parent.getItemAtPosition(position);
		Intent intent = new Intent(PracticeCollectionsActivity.this, PracticeDetailsActivity.class);
		intent.putExtra("Practice", practice);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getPracticeList(pageNum);

		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (pageNum >= 0) {
				pageNum++;
				getPracticeList(pageNum);
			} else {
				listview.onRefreshComplete();
			}
		}
	}
	/**
	 * The parameter shadows the field: the callbacks read the requested page from this final copy
	 * and write the field through PracticeCollectionsActivity.this.
	 */
	private void getPracticeList(final int pageNum) {
		XlgRequest request = new XlgRequest(UrlConstants.GET_MYJOB_LIST, BaseClient.Method.POST);
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		request.putParam("type", Constants.TYPE_PRACTICE);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		// !isDataInited is true only for loads made before any request has ended.
		request.request(this, new XlgRequestHandler(this, !isDataInited) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onEnd() {
				super.onEnd();
				isDataInited = true;
				listview.onRefreshComplete();
				// The empty view is set only after a response, so the placeholder does not show
				// while the first page is still loading.
				listview.setEmptyView(findViewById(R.id.listview_null));
			}

			@Override
				public void onSuccess(String response) {
					AllResponse.MyPracticeListResponse result = BaseModel.fromJson(response, AllResponse.MyPracticeListResponse.class);
					if (result != null && result.data != null && result.data.list != null) {
						if (result != null) {
							// Page 0 replaces the rows; later pages append to them.
							if (pageNum == 0) {
								list.clear();
							}
							// Last-page test: with totalPage 3 and pageNum 2, 3 <= 2 + 0 + 1
							// holds, so bottom pulls stop; with pageNum 0, 3 <= 1 fails and both
							// directions stay on.
							if (result.data.pageInfo.totalPage <= (PracticeCollectionsActivity.this.pageNum) + Constants.REQUEST_LIST_START_ID + 1) {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
							list.addAll(result.data.list);
							adapter.notifyDataSetChanged();
						}
					} else {
						// A null result or an empty first page clears the list, so no stale rows
						// stay on screen.
						if (pageNum == 0) {
							list.clear();
							adapter.notifyDataSetChanged();
						} else {
							// the page brought nothing: the next pull asks for it again
							PracticeCollectionsActivity.this.pageNum = pageNum - 1;
						}
					}
					
				}

			@Override
			public void onFailed(int statusCode, String err) {
				// The toast uses the application context, so it does not need this activity to be
				// alive.
				Toast.makeText(XLGApplication.getInstance(), "请求失败",
						Toast.LENGTH_SHORT).show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					PracticeCollectionsActivity.this.pageNum = pageNum - 1;
				}
			}
		});
	}


}
