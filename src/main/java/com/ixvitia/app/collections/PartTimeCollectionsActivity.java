/*
 * Loads the user's applied part-time jobs from the apply endpoint, 20 per page, into a
 * pull-to-refresh list, and opens SignUpStatusActivity for a tapped row. The first onResume that
 * finds no data starts loading, and after that only pulls reload. Paging works like this: page 0
 * replaces the rows, a later page appends them, and pageNum steps back when a later page fails or
 * is empty. list and adapter are static so that the static handler myHandlers can remove a row by
 * position when told to.
 */
package com.ixvitia.app.collections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixvitia.app.homepage.parttime.activity.SignUpStatusActivity;
import com.ixvitia.app.homepage.parttime.adapter.MypartTimeAdapter;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class PartTimeCollectionsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_simplelist);
	}

	private PullToRefreshListView listview;
	/**
	 * Static so that myHandlers, which holds no activity reference, can reach them. Each init
	 * replaces both.
	 */
	private static List<PartTimeModel> list;
	private static MypartTimeAdapter adapter;

	// 查看第几页，初始为0
	private int pageNum = 0;
	private TextView title;
	/**
	 * Position taken from the last remove message. It is set back to -1 after each removal.
	 */
	private static int  pointion;
	// 是否已经初始化好数据
	private boolean isDataInited = false;

	@Override
	public void init() {
		title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		title.setText("已报名兼职");
		this.findViewById(R.id.back).setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.listview);

		list = new ArrayList<PartTimeModel>();
		adapter = new MypartTimeAdapter(this,list);
		listview.setAdapter(adapter);

		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only until a first request has ended. Later resumes keep the current rows and rely
		// on pulls or handler messages.
		if (!isDataInited) {
			getPartTimeList(pageNum);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PartTimeModel model = (PartTimeModel) parent.getItemAtPosition(position);
		Intent toPartTimeStatus = new Intent(this, SignUpStatusActivity.class);
		// The tapped row's model goes to the status screen as "jobinfo", together with the
		// part-time type.
		toPartTimeStatus.putExtra("jobinfo",  model);
		toPartTimeStatus.putExtra("type",  Constants.TYPE_PARTTIME);
		startActivity(toPartTimeStatus);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getPartTimeList(pageNum);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

			if (pageNum >= 0) {
				pageNum ++;
				getPartTimeList(pageNum);
			} else {
				listview.onRefreshComplete();
			}
		}
	}

	/**
	 * The parameter shadows the field. The handler tests the requested page and writes back
	 * through PartTimeCollectionsActivity.this.pageNum.
	 */
	private void getPartTimeList(int pageNum) {
		XlgRequest request = new XlgRequest(
				"https://api.server.example/user/v2/apply",
				BaseClient.Method.POST);
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		request.putParam("type", Constants.TYPE_PARTTIME);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, !isDataInited){

			@Override
			public void onSuccess(String json) {
				AllResponse.MyPartTimeListResponse result = BaseModel.fromJson(json, AllResponse.MyPartTimeListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {

					if(result != null) {
						if(pageNum == 0) {
							list.clear();
						}
						
						int totalPage = result.data.pageInfo.totalPage; // 总页数
						// Uses the field pageNum. For example, with REQUEST_LIST_START_ID of 0 and
						// pageNum 0, a totalPage of 1 keeps pull-from-start only, while 2 allows
						// pulling from the end.
						if(totalPage <= Constants.REQUEST_LIST_START_ID + PartTimeCollectionsActivity.this.pageNum + 1) {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						else{
							listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						list.addAll(result.data.list);
						adapter.notifyDataSetChanged();
					}
				}
				else {
					if (pageNum == 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					} else {
						// the page brought nothing: the next pull asks for it again
						PartTimeCollectionsActivity.this.pageNum = pageNum - 1;
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Toast.makeText(XLGApplication.getInstance(), "请求失败", Toast.LENGTH_SHORT).show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					PartTimeCollectionsActivity.this.pageNum = pageNum - 1;
				}
			}

			@Override
			public void onEnd() {
				super.onEnd();
				isDataInited = true;
				listview.onRefreshComplete();
				// Runs after success or failure. The empty view is attached only once a load has
				// finished.
				listview.setEmptyView(PartTimeCollectionsActivity.this.findViewById(R.id.listview_null));
			}
		});
	}
	/**
	 * Removes the row at msg.arg1 for message 20151015. init must have run so that list and
	 * adapter exist, and arg1 must be a valid index into list. A negative arg1 leaves the list
	 * unchanged.
	 */
	public static Handler myHandlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20151015:
                      pointion = msg.arg1;
					if (pointion >= 0){
						list.remove(pointion);
						adapter.notifyDataSetChanged();
						pointion = -1;
					}

					break;
			}

			super.handleMessage(msg);
		}

	};
}
