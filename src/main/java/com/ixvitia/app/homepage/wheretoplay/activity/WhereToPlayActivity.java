/*
 * Shows a paged list of places to play for the city passed in the intent, filtered by play type
 * and region. init wires the pull-to-refresh list and the two filter headers, then getData loads
 * the first page through GetWhereToPlayListTask. Every request reads the shared fields cityId,
 * typeId, areaId and pageNum. Refresh resets pageNum to 1, load more increments it, and picking a
 * type or region in a dropdown popup sets the matching id, goes back to page 1 and reloads.
 * Tapping a row opens WhereToPlayDetailsActivity with that row's object attached.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.widget.PullToRefreshListView;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.PlayType;
import com.ixvitia.app.data.entity.Region;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.homepage.parttime.task.GetReginTask;
import com.ixvitia.app.homepage.wheretoplay.adapter.SelectPlayTypeAdapter;
import com.ixvitia.app.homepage.wheretoplay.adapter.WhereToPlayAdapter;
import com.ixvitia.app.homepage.wheretoplay.task.GetPlayTypeTask;
import com.ixvitia.app.homepage.wheretoplay.task.GetWhereToPlayListTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 玩哪里界面
 *
 */
public class WhereToPlayActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener {

	/**
	 * Read from the intent in init; when absent, cityId stays null and is passed that way to every
	 * task.
	 */
	private City currentcity;
	private ListView lv_pop;
	private ImageView iv_type;
	private ImageView iv_region;
	private TextView tv_typeName;
	private TextView tv_regionName;
	private LinearLayout ly_pop;
	private LinearLayout ly_type;
	private LinearLayout ly_region;
	/**
	 * Null until the user picks a type; sent as a filter with every list request from then on.
	 */
	private String typeId;
	/**
	 * Null until the user picks a region; sent as a filter alongside typeId.
	 */
	private String areaId;
	private PopupWindow popupWindow;
	private String cityId;
	private PullToRefreshListView listview;
	private List<WhereToPlay> whereToPlayList;
	private List<PlayType> playTypeList;
	private List<Region> regionList;
	private WhereToPlayAdapter adapter;
	private SelectPlayTypeAdapter playTypeAdapter;
	private SelectRegionAdapter regionAdapter;
	/**
	 * 1-based number of the page most recently requested; moved by refresh, load more, filter
	 * picks and the rollback in getWhereToPlay.
	 */
	private int pageNum = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.where_to_play_activity);
	}

	@Override
	public void init() {

		currentcity = (City) getIntent().getSerializableExtra("currentcity");

		playTypeList = new ArrayList<PlayType>();
		regionList = new ArrayList<Region>();
		regionAdapter = new SelectRegionAdapter(this, regionList);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The adapter holds this same list object, so later clear and addAll calls on it show up
		// after notifyDataSetChanged.
		whereToPlayList = new ArrayList<WhereToPlay>();
		adapter = new WhereToPlayAdapter(this, whereToPlayList);
		listview.setAdapter(adapter);
		listview.setLoadMoreEnable(true);
		listview.setOnRefreshListener(this);
		listview.setLoadMoreListener(this);
		listview.setOnItemClickListener(this);
		listview.setEmptyView(findViewById(R.id.listview_null));
		findViewById(R.id.back).setOnClickListener(this);
		ly_type = (LinearLayout) findViewById(R.id.type);
		ly_type.setOnClickListener(this);
		ly_region = (LinearLayout) findViewById(R.id.region);
		ly_region.setOnClickListener(this);
		tv_typeName = (TextView) findViewById(R.id.type_name);
		tv_regionName = (TextView) findViewById(R.id.region_name);
		iv_type = (ImageView) findViewById(R.id.type_up_down);
		iv_region = (ImageView) findViewById(R.id.region_up_down);

		if (currentcity != null) {
			cityId = currentcity.getId();
		}
		// The first load runs once init has built every view it touches.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears the list's data-null flag before each request, so load more works again after the
	 * last page was reached and the user refreshes or changes a filter.
	 */
	private void getData() {
		listview.setDataNull(false);
		getWhereToPlay();
	}

	/**
	 * 获取玩哪里列表
	 */
	private void getWhereToPlay() {

		// The callback closes both the refresh and load-more indicators, whichever started the
		// request.
		new GetWhereToPlayListTask(cityId, typeId, areaId, pageNum) {

			@Override
			protected void onPostExecute(List<WhereToPlay> result) {
				listview.onRefreshComplete();
				listview.onLoadMoreComplete();
				// Any failure past page 1 is taken as the end of the list. For example, load more
				// moves pageNum from 2 to 3, the task reports a nonzero error_code, a toast
				// appears and load more stops; pageNum stays 3 in this branch.
				if (error_code != 0 && WhereToPlayActivity.this.pageNum > 1) {
					Toast.makeText(WhereToPlayActivity.this, "已经是最后一页",
							Toast.LENGTH_SHORT).show();
					listview.setDataNull(true);
				} else {
					// Only a successful page-1 answer drops the old rows; later pages append. A
					// page-1 failure keeps the old rows.
					if (error_code == 0 && WhereToPlayActivity.this.pageNum == 1) {
						whereToPlayList.clear();
					}
					// A null result adds no rows; the empty view shows only if the list is already
					// empty.
					if (result == null) {
						listview.setEmptyView(findViewById(R.id.listview_null));
						adapter.notifyDataSetChanged();
						// no answer: the next load more asks for this page again
						if (WhereToPlayActivity.this.pageNum > 1) {
							WhereToPlayActivity.this.pageNum--;
						}

					} else {
						// Rows are appended in the order the task returns them.
						whereToPlayList.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}

			}
		}.run();

	}

	/**
	 * Loads the regions for cityId and replaces the contents of regionList only when the task
	 * returns a list. A null result leaves the previous regions in the popup.
	 */
	private void getRegin() {
		String parentId = "0010";
		if ((TextUtils.isEmpty(parentId))) {
			SmartLog.i(TAG, "测试");
		} else {
			new GetReginTask(cityId, "2") {

				@Override
				protected void onPostExecute(List<Region> result) {
					if (result != null) {
						regionList.clear();
						regionList.addAll(result);
						regionAdapter.notifyDataSetChanged();
					}
				}
			}.run();
		}

	}

	/**
	 * Same flow as getRegin for play types. It notifies playTypeAdapter, which
	 * ShowPopupWindow_Type creates just before calling this.
	 */
	private void getPlayType() {
		String parentId = "0010";
		if ((TextUtils.isEmpty(parentId))) {
			SmartLog.i(TAG, "测试");
		} else {
			new GetPlayTypeTask(cityId) {
				@Override
				protected void onPostExecute(List<PlayType> result) {
					if (result != null) {
						playTypeList.clear();
						playTypeList.addAll(result);
						playTypeAdapter.notifyDataSetChanged();
					}
				}
			}.run();
		}

	}

	/**
	 * The type and region headers switch their arrow to the pressed image and open a popup under
	 * the header. Each popup's dismiss listener switches the arrow back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.type:
			iv_type.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night);
			ShowPopupWindow_Type(ly_type);
			break;
		case R.id.region:
			iv_region
					.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night);
			ShowPopupWindow_Region(ly_region);
			break;
		}
	}

	/**
	 * Each call inflates a new popup and a new adapter over the shared playTypeList, replacing
	 * ly_pop, lv_pop, playTypeAdapter and popupWindow. Any list already loaded shows at once and
	 * is swapped out when the task returns.
	 */
	private void ShowPopupWindow_Type(View view) {
		ly_pop = (LinearLayout) LayoutInflater.from(WhereToPlayActivity.this)
				.inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) ly_pop.findViewById(R.id.listview);
		playTypeAdapter = new SelectPlayTypeAdapter(WhereToPlayActivity.this,
				playTypeList);
		lv_pop.setAdapter(playTypeAdapter);
		// playTypeAdapter must be assigned before this call, because the task's result notifies it.
		getPlayType();
		// The popup is full width and as tall as its content, with a translucent dark background.
		// Being focusable and outside-touchable, it closes on a tap outside it.
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(ly_pop);
		popupWindow.showAsDropDown(view, 0, 0);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a type keeps any chosen region, shows the type's name in the header and
				// reloads from page 1.
				popupWindow.dismiss();
				PlayType playType;
				playType = (PlayType) parent.getItemAtPosition(position);
				typeId = playType.getId();
				tv_typeName.setText(playType.getName());
				pageNum = 1;
				getData();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_type.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed);
			}

		});
	}

	/**
	 * Unlike the type popup, this reuses the regionAdapter built in init, so regions loaded
	 * earlier show until the new answer arrives.
	 */
	private void ShowPopupWindow_Region(View view) {
		ly_pop = (LinearLayout) LayoutInflater.from(WhereToPlayActivity.this)
				.inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) ly_pop.findViewById(R.id.listview);
		lv_pop.setAdapter(regionAdapter);
		getRegin();
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// 设置点击外部收回
		popupWindow.setOutsideTouchable(true);
		// 设置焦点，否则OutsideTouchabl设置无效
		popupWindow.setFocusable(true);
		popupWindow.setContentView(ly_pop);
		popupWindow.showAsDropDown(view, 0, 0);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				Region region = (Region) parent.getItemAtPosition(position);
				areaId = region.getId();
				tv_regionName.setText(region.getName());
				// The type filter stays as it was; only the region changes before reloading page
				// 1.
				pageNum = 1;

				getData();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_region
						.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed);
			}

		});
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before requesting it; getWhereToPlay may move it back if no
		// result comes.
		pageNum++;
		getData();
	}

	@Override
	public void onRefresh() {
		// Page 1 with unchanged filters; a successful answer replaces all rows.
		pageNum = 1;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Turns the tapped row's title grey, then opens the details screen for that row.
		WhereToPlay whereToPlay = (WhereToPlay) parent
				.getItemAtPosition(position);
		((TextView) view.findViewById(com.zaldavex.library.R.id.title))
				.setTextColor(getResources().getColor(com.zaldavex.library.R.color.grey));

		Intent intent = new Intent(WhereToPlayActivity.this,
				WhereToPlayDetailsActivity.class);
		// Type 1 makes the details screen show the attached object instead of fetching by id.
		intent.putExtra("type", 1);
		intent.putExtra("whereToPlay", whereToPlay);
		startActivity(intent);
	}
}
