/*
 * Shows a paged, pull-to-refresh list of part-time jobs, filtered by city, work type and region.
 * cityId comes from the "currentcity" extra, and typeId and areaId are set by picking rows in
 * drop-down popups whose lists are loaded on each tap. Every refresh, load-more and filter pick
 * goes through getData to getPartTime with the current pageNum. A good first page replaces the
 * list, later pages are appended, and an error on a later page marks the end. Tapping a job opens
 * PartTimeDetailsActivity with the job converted to a PartTimeModel.
 */
package com.ixvitia.app.homepage.parttime.activity;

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
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.PartTime;
import com.ixvitia.app.data.entity.Region;
import com.ixvitia.app.data.entity.WorkType;
import com.ixvitia.app.homepage.parttime.adapter.PartTimeAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectWorkTypeAdapter;
import com.ixvitia.app.homepage.parttime.task.GetPartTimeTask;
import com.ixvitia.app.homepage.parttime.task.GetReginTask;
import com.ixvitia.app.homepage.parttime.task.GetWorkTypeTask;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PartTimeModel;
import com.google.gson.Gson;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class LookingParttimeActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	
	private PullToRefreshListView listview;
	/**
	 * popupWindow, ly_pop and lv_pop are replaced each time a popup opens; the row listeners
	 * dismiss whichever window the field holds at that moment.
	 */
	private PopupWindow popupWindow;
	private ListView lv_pop;
	private ImageView iv_type;
	private ImageView iv_region;
	private LinearLayout ly_type;
	private LinearLayout ly_region;
	private LinearLayout ly_pop;
	private TextView tv_typeName;
	private TextView tv_regionName;
	/**
	 * Null when the extra is missing; cityId then stays null and is passed to every task as null.
	 */
	private City currentcity;
	
	private PartTimeAdapter adapter;
	/**
	 * The same list instance the adapter holds, so it is cleared and filled in place.
	 */
	private List<PartTime> partTimeList;
	private List<WorkType> workTypeList;
	private SelectWorkTypeAdapter typeAdapter;
	private List<Region> regionList;
	private SelectRegionAdapter regionAdapter;
	
	/**
	 * The three filters start null; only the extra sets cityId, and only the popup picks set
	 * typeId and areaId.
	 */
	private String cityId;
	private String typeId;
	private String areaId;
	/**
	 * Pages start at 1. onLoadMore raises it, while refresh and filter picks reset it to 1, and a
	 * later page that returns null brings it back down.
	 */
	private int pageNum = 1;
	
	@Override
	public void setContentView() {
		super.setContentView(R.layout.lookingparttime_activity);
	}
	
	@Override
	public void init() {
		currentcity = (City) getIntent().getSerializableExtra("currentcity");
		workTypeList =new ArrayList<WorkType>();
		regionList = new ArrayList<Region>();
		typeAdapter = new SelectWorkTypeAdapter(this, workTypeList);
		regionAdapter = new SelectRegionAdapter(this, regionList);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		partTimeList = new ArrayList<PartTime>();
		adapter = new PartTimeAdapter(this, partTimeList);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		listview.setLoadMoreEnable(true);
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
		getData();
	}
	
	private void getData() {
		// Resets the end-of-data state that an error on a later page sets, so each new fetch
		// starts with it cleared.
		this.listview.setDataNull(false);
		getPartTime();
	}
	
	private void getPartTime() {
		new GetPartTimeTask(cityId, typeId, areaId, pageNum) {
			@Override
			protected void onPostExecute(List<PartTime> result) {
				// Both completion calls are made because a reply can belong to either a
				// pull-to-refresh or a load-more.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete();
				
				// An error on page 2 or later is taken as the end: the rows already shown stay,
				// for example pages 1 and 2 after page 3 fails.
				if (error_code != 0 && pageNum > 1) {
					Toast.makeText(LookingParttimeActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
					listview.setDataNull(true);
				} else {
					// Only a successful first page clears the list; a first page with an error
					// keeps the old rows and then adds any result.
					if (error_code == 0 && pageNum == 1) {
						partTimeList.clear();
					}
					if (result == null) {
						listview.setEmptyView(findViewById(R.id.listview_null));
						adapter.notifyDataSetChanged();
						// no answer: the next load more asks for this page again
						if (pageNum > 1) {
							pageNum--;
						}
					} else {
						// Later pages are appended; on page 1 this follows the clear above, so the
						// list is replaced.
						partTimeList.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.run();
	}
	
	private void getRegin() {
		String sCity = "0010";
		if (TextUtils.isEmpty(sCity)) {
			SmartLog.i(TAG, "测试");
		} else {
			String idCity = cityId;
			String adminLevel = "1";
			// Regions are loaded for the current cityId each time the popup opens; regionList is
			// refilled in place so the popup already on screen updates when the reply arrives.
			new GetReginTask(idCity, adminLevel) {
				@Override
				protected void onPostExecute(List<Region> result) {
					// A null reply keeps the regions from the previous load.
					if (result != null) {
						regionList.clear();
						regionList.addAll(result);
						regionAdapter.notifyDataSetChanged(); 
					}
				}
			}.run();
		}
	}
	
	private void getWorkType() {
		String sCity = "0010";
		if (TextUtils.isEmpty(sCity)) {
			SmartLog.i(TAG, "测试");
		} else {
			String idCity = cityId;
			// Work types are loaded for cityId on each popup opening and refill workTypeList in
			// place, so the open popup updates.
			new GetWorkTypeTask(idCity) {
				@Override
				protected void onPostExecute(List<WorkType> result) {
					if (result != null) {
						workTypeList.clear();
						workTypeList.addAll(result);
						typeAdapter.notifyDataSetChanged();
					}
				}
			}.run();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.type:
			// The arrow switches to its pressed look while the popup is open, and the popup's
			// dismiss listener switches it back.
			iv_type.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night);
			ShowPopupWindow_Type(ly_type);
			break;
		case R.id.region:
			iv_region.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night);
			ShowPopupWindow_Region(ly_region);
			break;
		}
	}
	
	/**
	 * A new popup and list are built on every tap. typeAdapter is shared, and getWorkType refills its
	 * list after the popup is shown.
	 */
	private void ShowPopupWindow_Type(View view) {
		ly_pop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) ly_pop.findViewById(R.id.listview);
		lv_pop.setAdapter(typeAdapter);
		
		getWorkType();
		
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// A background is set, together with outside-touchable and focusable, so that a touch
		// outside the popup or the back key closes it.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(ly_pop);
		popupWindow.showAsDropDown(view,0,0);
		
		// Picking a type resets pageNum to 1, so the new filter loads from the first page and
		// replaces the list; areaId is kept, so both filters apply.
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				popupWindow.dismiss();
				WorkType workType = (WorkType) parent.getItemAtPosition(position);
				typeId = workType.getId();
				tv_typeName.setText(workType.getName());
				pageNum = 1;
				getData();
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				iv_type.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed);
			}
		});
	}
	
	/**
	 * Same steps as the type popup, but it uses regionAdapter and the region list.
	 */
	private void ShowPopupWindow_Region(View view) {
		ly_pop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) ly_pop.findViewById(R.id.listview);
		lv_pop.setAdapter(regionAdapter);
		getRegin();
		
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(ly_pop);
		popupWindow.showAsDropDown(view,0,0);
		
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				popupWindow.dismiss();
				Region region = (Region) parent.getItemAtPosition(position);
				// typeId is left as it is, so a region pick adds to any chosen work type.
				areaId = region.getId();
				tv_regionName.setText(region.getName());
				pageNum = 1;
				getData();
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				iv_region.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// pageNum is raised before fetching, so an error reply for this page counts as the last page.
		pageNum++;
		getData();
	}

	@Override
	public void onRefresh() {
		// Starting again at page 1 means a successful reply replaces the whole list.
		pageNum = 1;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == partTimeList.size() + 1) { // the load-more footer, after the header row and the jobs
			SmartLog.i(TAG, "测试");
		} else {
			SmartLog.i(TAG, (partTimeList.size() + position) + "");
			// The raw position goes to parent.getItemAtPosition, which counts the header row,
			// rather than being used as an index into partTimeList.
			PartTime partTime = (PartTime) parent.getItemAtPosition(position);
			((TextView) view.findViewById(R.id.work_name)).setTextColor(getResources().getColor(com.zaldavex.library.R.color.grey));
			
			Intent intent = new Intent(this, PartTimeDetailsActivity.class);
			intent.putExtra("type", Constants.TYPE_PARTTIME);
			// PartTimeDetailsActivity reads a PartTimeModel: the same fields, with the old work time under worktime
			PartTimeModel model = BaseModel.fromJson(new Gson().toJson(partTime), PartTimeModel.class);
			// These two assignments overwrite whatever the JSON copy put in worktime and time,
			// with the job's time and its start time.
			model.worktime = partTime.getTime();
			model.time = partTime.getStarttime();
			intent.putExtra("partTime", model);
			startActivity(intent);
		}
	}
}
