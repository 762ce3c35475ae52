/*
 * Drives a part-time job search screen: a keyword box, four filter controls (type, region, sort,
 * date) and a paged pull-to-refresh result list. Three requests started from init fill the type,
 * region and sort choice lists, which open in one shared drop-down popup. Picking a filter,
 * confirming or cancelling dates, or submitting a keyword updates shared fields, resets pageNum to
 * 0 and calls getPartTimeList. getPartTimeList sends every active filter and either replaces or
 * extends the list. It also decides whether pull-up paging stays enabled.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.UserTracking;
import com.extend.library.net.BaseClient.Method;
import com.extend.library.utils.ExtendUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.parttime.adapter.NewPartTimeAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectWorkTypeAdapter;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.BasicInfoListResponse;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PartTimeType;
import com.ixvitia.app.model.PartTypeListResponse;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;
import com.ixvitia.widget.clander.CalenderWidget;
import com.ixvitia.widget.clander.CalenderWidget.OnEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements list refresh and item-click callbacks. Its onClick works as the click
 * handler passed to setOnClickListener(this), so that listener interface comes from BaseActivity.
 */
@SuppressWarnings("deprecation")
public class PartTimeSearchActivity extends BaseActivity implements OnRefreshListener<ListView>, OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_parttime_search);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		categorybar = findViewById(R.id.categorybar);

		layout_list = findViewById(R.id.layout_list);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down is allowed at first; getPartTimeList switches to BOTH once a response
		// shows more pages remain.
		listview.setMode(Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		partTimeList = new ArrayList<>();
		listadapter = new NewPartTimeAdapter(this, partTimeList);
		listview.setAdapter(listadapter);
		// The proxy for the end loading layout only, so this label appears on the pull-up footer.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		listview.setOnItemClickListener(this);

		tv_typeName = (TextView) findViewById(R.id.texttype);
		tv_regionName = (TextView) findViewById(R.id.textregion);
		tv_sortName = (TextView) findViewById(R.id.textsort);
		tv_date = (TextView) findViewById(R.id.textdate);

		ly_type = findViewById(R.id.type);
		ly_region = findViewById(R.id.region);
		ly_date = findViewById(R.id.date);
		ly_sort = findViewById(R.id.sort);
		ly_type.setOnClickListener(this);
		ly_region.setOnClickListener(this);
		ly_date.setOnClickListener(this);
		ly_sort.setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);

		searchtext = (EditText) findViewById(R.id.searchtext);
		searchtext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a search; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					PartTimeSearchActivity.this.search();
				}
				return false;
			}
		});

		popAnchorView = findViewById(R.id.popAnchor);

		// Runs last so the views are found before the choice lists and their adapters exist, and
		// before any request starts.
		initdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.date:// 日期
			// A new calendar is built on each tap and seeded with selDates so the previous choice
			// shows again.
			CalenderWidget cal = new CalenderWidget(this);
			cal.setParent(popAnchorView).setSelDates(selDates).setEventListener(new OnEventListener() {
				@Override
				public void onTouch(MotionEvent event) {
				}

				@Override
				public void onOK(Map<String, Date> dates) {
					selDates = dates;
					listDates.clear();
					if (dates != null) {
						Collection<Date> values = dates.values();
						for (Date date : values) {
							// Dates are stored as epoch seconds, e.g. 1,700,000,000,000 ms becomes
							// 1,700,000,000; the label multiplies back to milliseconds.
							listDates.add(date.getTime() / 1000L);
						}
					}
					// The label shows the first date in the map's iteration order. Both branches
					// refetch page 0, so clearing every date also drops the date filter.
					if (listDates.size() > 0) {
						tv_date.setText(ExtendUtils.formatDate(listDates.get(0) * 1000L, "MM.dd"));
						pageNum = 0;
						getPartTimeList(pageNum, true);
					} else {
						tv_date.setText("日期");
						pageNum = 0;
						getPartTimeList(pageNum, true);
					}
				}

				@Override
				public void onDismiss(boolean sb) {
					ly_date.setSelected(false);
				}

				@Override
				public void onCancel() {
					// Cancelling forgets the selection entirely, so the next calendar opens with
					// nothing preselected.
					selDates = null;
					listDates.clear();
					tv_date.setText("日期");
					pageNum = 0;
					getPartTimeList(pageNum, true);
				}

				@Override
				public void onClick(Date date) {
				}
			}).show();
			ly_date.setSelected(true);
			break;
		case R.id.type:// 工作类型
			ly_type.setSelected(true);
			ShowPopupWindow(popAnchorView, typeAdapter, new OnPopupWindowEventListener() {
				public void onClick(Object item) {
					PartTimeType ptt = (PartTimeType) item;
					// Id -1 is the "all" row inserted by getWorkType. Storing it in typeId removes
					// the type filter from the next request.
					if (ptt.id != -1) {
						tv_typeName.setText(ptt.name);
					} else {
						tv_typeName.setText("类型");
					}
					typeId = ptt.id;
					pageNum = 0;
					getPartTimeList(pageNum, true);
				}

				@Override
				public void onDismiss() {
					ly_type.setSelected(false);
				}
			});
			break;
		case R.id.region:// 区域
			// Region and sort share regionSortAdapter, so its data source must be swapped before
			// each show.
			ly_region.setSelected(true);
			// Region and sort share regionSortAdapter, so its data source must be swapped before each show.
			regionSortAdapter.setList(regionList);// 设置列表数据源
			ShowPopupWindow(popAnchorView, regionSortAdapter, new OnPopupWindowEventListener() {
				@Override
				public void onClick(Object item) {
					BasicInfo info = (BasicInfo) item;
					if (info.id != -1) {
						tv_regionName.setText(info.name);
					} else {
						tv_regionName.setText("地区");
					}
					areaId = info.id;
					pageNum = 0;
					getPartTimeList(pageNum, true);
				}

				@Override
				public void onDismiss() {
					ly_region.setSelected(false);
				}
			});
			break;
		case R.id.sort:// 排序
			ly_sort.setSelected(true);
			// Same adapter as the region popup, pointed at sortList for this showing.
			regionSortAdapter.setList(sortList);// 设置列表数据源
			ShowPopupWindow(popAnchorView, regionSortAdapter, new OnPopupWindowEventListener() {
				@Override
				public void onClick(Object item) {
					BasicInfo info = (BasicInfo) item;
					if (info.id != -1) {
						tv_sortName.setText(info.name);
					} else {
						tv_sortName.setText("排序");
					}
					sortId = info.id;
					pageNum = 0;
					getPartTimeList(pageNum, true);
				}

				@Override
				public void onDismiss() {
					ly_sort.setSelected(false);
				}
			});
			break;
		case R.id.btn_search:// 搜索
			search();
			break;
		}
	}

	/**
	 * Reuses the single popupWindow field but builds fresh content each time. The list is capped
	 * at half the result area's height, e.g. 1200 px gives at most 600 px. The dismiss listener is
	 * replaced on every call, so only the latest caller is told about dismissal.
	 */
	private void ShowPopupWindow(View view, BaseAdapter adapter, final OnPopupWindowEventListener listener) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) root.findViewById(R.id.listview);
		lv_pop.setAdapter(adapter);
		int height = layout_list.getHeight();
		XlgUtils.setListViewHeight(lv_pop, adapter, height / 2);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// Semi-transparent black fills the rest of the full-screen popup, and outside touches
		// close it.
		ColorDrawable dw = new ColorDrawable(0x99000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(root);
		popupWindow.showAsDropDown(view, 0, 0);

		lv_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the popup before handing the tapped item to the caller, which then
				// refetches with the new filter.
				popupWindow.dismiss();
				Object item = parent.getItemAtPosition(position);
				if (listener != null) {
					listener.onClick(item);
				}
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	/**
	 * Posts the current city's name and replaces regionList with the returned areas. A missing
	 * list or failed request leaves the old entries.
	 */
	private void getRegin() {
		XlgRequest request = new XlgRequest("https://api.parttime.example/basic/v2/area", Method.POST);
		City city = LocalCache.getInstance(PartTimeSearchActivity.this).getCurrentCity();
		request.putParam("cityName", city.getName());
		request.request(PartTimeSearchActivity.this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				BasicInfoListResponse result = BaseModel.fromJson(str,
						BasicInfoListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					regionList.clear();
					regionList.addAll(result.data.list);
					regionSortAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// Prepends an "all" row with id -1 only if the list is non-empty and doesn't
				// already start with one, so a repeated end callback never adds a second. An empty
				// list gets no "all" row.
				if (regionList.size() > 0) {
					if (regionList.get(0).id != -1) {
						BasicInfo all = new BasicInfo(-1, "全部");
						regionList.add(0, all);
					}
				}
				regionSortAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Same pattern as getRegin, for the work type list behind typeAdapter.
	 */
	private void getWorkType() {
		XlgRequest request = new XlgRequest("https://api.parttime.example/zjz/v2/type", Method.POST);
		City city = LocalCache.getInstance(PartTimeSearchActivity.this).getCurrentCity();
		request.putParam("cityName", city.getName());
		request.request(PartTimeSearchActivity.this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				PartTypeListResponse result = BaseModel.fromJson(str, PartTypeListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					workTypeList.clear();
					workTypeList.addAll(result.data.list);
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// An id -1 first row marks the "all" choice; onClick maps it back to the type
				// label and the unfiltered state.
				if (workTypeList.size() > 0) {
					if (workTypeList.get(0).id != -1) {
						PartTimeType all = new PartTimeType(-1, "全部");
						workTypeList.add(0, all);
					}
				}
				typeAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 获取兼职排序
	 * */
	private void getSortType() {
		// Unlike the type and region requests, this one sends no city name.
		XlgRequest request = new XlgRequest("https://api.parttime.example/zjz/v2/sort", Method.POST);
		request.request(PartTimeSearchActivity.this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				BasicInfoListResponse result = BaseModel.fromJson(str,
						BasicInfoListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					sortList.clear();
					sortList.addAll(result.data.list);
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// No notify is needed here because sortList reaches regionSortAdapter only through setList
				// when the sort popup opens.
				if (sortList.size() > 0) {
					if (sortList.get(0).id != -1) {
						BasicInfo all = new BasicInfo(-1, "默认排序");
						sortList.add(0, all);
					}
				}
			}
		});
	}

	/**
	 * The keyword is stored before the length check. Clearing the box and searching therefore
	 * fetches nothing now, but the next filter change or refresh sends no keyword.
	 */
	private void search() {
		searchKeyWord = searchtext.getEditableText().toString();
		if (searchKeyWord.length() > 0) {
			ExtendUtils.closeImm(this);

			pageNum = 0;
			getPartTimeList(pageNum, true);

			// Tracked only for non-empty keywords, after the first-page request has been started.
			UserTracking.tracking(this, UserTracking.TrackingType.SEARCH_PARTTIME, searchKeyWord);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新、上拉加载
		// A pull-down always reloads page 0 without the loading dialog, because the pull header
		// already shows progress.
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉，将page重置为0，将列表重新填充
			pageNum = 0;
			getPartTimeList(pageNum, false);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 上拉，向服务器请求下一页数据
			// pageNum is only moved forward here and rolled back after a failed next page, so the
			// request for page N+1 is undone if it fails.
			if (pageNum >= 0) {
				pageNum++;
				getPartTimeList(pageNum, false);
			} else {
				listview.onRefreshComplete();
			}
		}
	}

	/**
	 * The pageNum parameter shadows the field. Callbacks compare the parameter to tell a
	 * first-page load from a next-page load. Pages hold 20 rows, and any filter still at -1 is
	 * left out of the request.
	 */
	private void getPartTimeList(final int pageNum, boolean showLoading) {
		XlgRequest request = new XlgRequest("https://api.parttime.example/zjz/v2/list", Method.POST);
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		City city = LocalCache.getInstance(PartTimeSearchActivity.this).getCurrentCity();
		request.putParam("cityName", city.getName());
		if (sortId != -1) {
			request.putParam("sort", sortId);
			// Sort id 1 also sends the device location city's coordinates, if one is cached.
			if (sortId == 1) {
				city = LocalCache.getInstance(PartTimeSearchActivity.this).getLocationCity();
				if (city != null) {
					request.putParam("locationLon", city.getLongitude());
					request.putParam("locationLat", city.getLatitude());
				}
			}
		}

		// Area, type and date filters go together in a nested "search" map, which is sent only
		// when at least one is set.
		Map<String, Object> search = new HashMap<String, Object>();
		if (areaId != -1) {
			search.put("areaId", areaId);
		}
		if (typeId != -1) {
			search.put("typeId", typeId);
		}
		if (listDates.size() > 0) {
			// Sent as an array of Long epoch seconds, in the order listDates was filled.
			search.put("dateArray", listDates.toArray());
		}
		if (!search.isEmpty()) {
			request.putParam("search", search);
		}
		if (searchKeyWord.length() > 0) {
			request.putParam("keyword", searchKeyWord);
		}
		request.request(PartTimeSearchActivity.this, new XlgRequestHandler(PartTimeSearchActivity.this, showLoading) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String str) {
				AllResponse.PartTimeListResponse result = BaseModel.fromJson(str,
						AllResponse.PartTimeListResponse.class);
				if (result != null && result.data != null && result.data.pageInfo != null && result.data.list != null) {
					if (result != null) {
						// Page 0 replaces the rows and later pages are appended, so pulling up
						// extends the existing list.
						if (pageNum == 0) {
							partTimeList.clear();
						}

						// Pull-up stays on only while totalPage exceeds the field pageNum offset
						// by REQUEST_LIST_START_ID plus one; otherwise the last page has been
						// reached.
						if (result.data.pageInfo.totalPage <= PartTimeSearchActivity.this.pageNum + Constants.REQUEST_LIST_START_ID + 1) {
							listview.setMode(Mode.PULL_FROM_START);
						} else {
							listview.setMode(Mode.BOTH);
						}
						partTimeList.addAll(result.data.list);
						listadapter.notifyDataSetChanged();
					}
				} else {
					// A response without data, page info or list counts as empty. On page 0 the
					// list is cleared; on later pages the page counter is rolled back.
					if (pageNum == 0) {
						partTimeList.clear();
						listadapter.notifyDataSetChanged();
					} else {
						// the next pull asks for that page again
						PartTimeSearchActivity.this.pageNum = pageNum - 1;
					}
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				// A failed next page keeps the rows shown and is asked for again on the next pull.
				// A failed first page clears the list and turns off pull-up until a later success
				// turns it back on.
				if (pageNum > 0) {
					PartTimeSearchActivity.this.pageNum = pageNum - 1;
					return;
				}
				partTimeList.clear();
				listadapter.notifyDataSetChanged();
				listview.setMode(Mode.PULL_FROM_START);
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// Ends the pull indicator in every case. The empty placeholder is attached only
				// here, so it cannot appear before the first request ends.
				listview.onRefreshComplete();
				listview.setEmptyView(findViewById(R.id.listview_null));
			}
		});
	}

	/**
	 * The lists exist before the adapters are built from them and before the three independent
	 * requests fill them. regionSortAdapter starts on regionList.
	 */
	private void initdata() {
		workTypeList = new ArrayList<>();
		regionList = new ArrayList<>();
		sortList = new ArrayList<>();

		typeAdapter = new SelectWorkTypeAdapter(this, workTypeList);
		regionSortAdapter = new SelectRegionAdapter(this, regionList);

		getWorkType();
		getRegin();
		getSortType();
	}

	/**
	 * onClick gets the raw adapter item, and each caller casts it to the type its adapter holds.
	 */
	private interface OnPopupWindowEventListener {
		public void onClick(Object obj);
		public void onDismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen with the tapped row's model under the "partTime" extra.
		PartTimeModel partTime = (PartTimeModel) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, PartTimeDetailsActivity.class);
		intent.putExtra("partTime", partTime);
		startActivity(intent);
	}

	/**
	 * Each filter id uses -1 for "not set", matching the id of the "all" rows, so it is left out
	 * of getPartTimeList's request.
	 */
	private int typeId = -1;
	private int areaId = -1;
	private int sortId = -1;
	/**
	 * The page most recently requested, starting at 0. Failures and empty responses on later pages
	 * step it back by one.
	 */
	private int pageNum = 0;

	private TextView tv_typeName;
	private TextView tv_regionName;
	private TextView tv_sortName;

	private View ly_type;
	private View ly_region;
	private View ly_sort;
	private View ly_date;
	private View categorybar;
	private View popAnchorView;

	/**
	 * Shared by the type, region and sort popups, so only one can be open at a time.
	 */
	private PopupWindow popupWindow = new PopupWindow();
	private ListView lv_pop;

	private SelectWorkTypeAdapter typeAdapter;
	private SelectRegionAdapter regionSortAdapter;

	private List<PartTimeType> workTypeList;
	private List<BasicInfo> regionList;
	private List<BasicInfo> sortList;

	private View layout_list;
	private PullToRefreshListView listview;
	private NewPartTimeAdapter listadapter;

	private List<PartTimeModel> partTimeList;
	private EditText searchtext;

	/**
	 * Empty means no keyword parameter is sent.
	 */
	private String searchKeyWord = "";
	private TextView tv_date;
	/**
	 * The calendar's last confirmed selection, fed back in when it reopens; null after cancel.
	 */
	private Map<String, Date> selDates;
	/**
	 * Epoch seconds derived from selDates, rebuilt on each confirm and emptied on cancel.
	 */
	private List<Long> listDates = new ArrayList<>();
}
