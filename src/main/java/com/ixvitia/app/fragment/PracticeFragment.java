/*
 * Shows a pageable list of practice postings for the host activity's city, filtered by area, by a
 * three-level job type and by an optional keyword. getPracticeList is the single loader. It builds
 * each request from the city label, the typeId/areaId filters and searchKeyWord, and fills
 * whichever list the current* fields point at, using pageNum for paging. The region and type
 * drop-down popups set those filters and reload from page 0; their option lists come from getRegin
 * and getWorkType, which init runs. onRealResume and setCity decide when to reinitialize, and the
 * stored refresh time limits how often a resume reloads.
 */
package com.ixvitia.app.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zaldavex.library.util.UserTracking;
import com.extend.library.net.BaseClient.Method;
import com.extend.library.utils.ExtendUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.ChooseCityActivity;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.model.AllResponse.PracticeListResponse;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData.ClassData;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData.ClassData.JobData;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.BasicInfoListResponse;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.practice.PracticeSearchActivity;
import com.ixvitia.app.practice.adapter.PracticeAdapter;
import com.ixvitia.app.practice.adapter.PracticeTypeAdapter;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeFragment extends BaseFragment implements OnClickListener, OnRefreshListener<ListView>, OnItemClickListener {
	private View titlebar;
	private View searchbar;
	private View categorybar;
	private View touchView;
	private DataFragment dataFragment;
	private City city;
	private View ly_type;
	private View ly_region;
	private EditText searchtext;
	private View popAnchorView;
	private List<BasicInfo> regionList;
	private SelectRegionAdapter regionAdapter;
	private ListView lv_pop;
	private PopupWindow popupWindow;
	private List<GroupData> workTypeList;
	private TextView tv_typeName;
	private TextView tv_regionName;
	private TextView tv_location;
	private View layout_list;
	/**
	 * -1 means no filter; any other value is sent in the request's search map.
	 */
	private int typeId = -1;
	private int areaId = -1;
	/**
	 * Zero-based page currently shown; pulling from the end increments it, and failed or empty
	 * pages roll it back.
	 */
	private int pageNum = 0;
	private PullToRefreshListView listview;
	private PracticeAdapter listadapter;
	private List<PracticeModel> practiceList;
	private PracticeAdapter listadapter_search;
	private List<PracticeModel> practiceList_search;
	private PullToRefreshListView listview_search;
	/**
	 * The list, view and adapter that getPracticeList results go into; onViewCreated and
	 * search_back point them at the main list.
	 */
	private List<PracticeModel> currentList;
	private PullToRefreshListView currentListView;
	private PracticeAdapter currentAdapter;
	private View emptyView;
	private String searchKeyWord = "";
	/**
	 * Page number restored into pageNum when leaving search mode.
	 */
	private int tmpPageNum;
	/**
	 * False until init has run; getPracticeList passes its negation to the request handler.
	 */
	private boolean isDataInited = false;
	/**
	 * Read by the request handler's onStart to show the pull-to-refresh indicator; it is set to
	 * true only around reloads caused by a filter change.
	 */
	private boolean needRefershAni = false;

	public static PracticeFragment newInstance() {
		PracticeFragment f = new PracticeFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_practice, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titlebar = view.findViewById(R.id.titlebar);
		searchbar = view.findViewById(R.id.searchbar);
		categorybar = view.findViewById(R.id.categorybar);

		layout_list = view.findViewById(R.id.layout_list);

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		practiceList = new ArrayList<PracticeModel>();
		listadapter = new PracticeAdapter(getActivity(), practiceList);
		listview.setAdapter(listadapter);
		listview.setOnItemClickListener(this);
		emptyView = view.findViewById(R.id.listview_null);
		// Only the end (load-more) loading layout gets this label; the start layout keeps its
		// default.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		// Tapping the empty view reloads page 0 through resfersh; the view itself is attached to
		// the list only in getPracticeList's onEnd.
		view.findViewById(R.id.listview_null).setOnClickListener(this);

		listview_search = (PullToRefreshListView) view.findViewById(R.id.listview_search);
		listview_search.setMode(Mode.PULL_FROM_START);
		listview_search.setOnRefreshListener(this);
		practiceList_search = new ArrayList<PracticeModel>();
		listadapter_search = new PracticeAdapter(getActivity(), practiceList_search);
		listview_search.setAdapter(listadapter_search);
		listview_search.setOnItemClickListener(this);
		listview_search.setEmptyView(view.findViewById(R.id.listview_search_null));
		listview_search.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));

		// The main list is active at start; getPracticeList and onRefresh act on whichever list
		// these three fields point at.
		currentList = practiceList;
		currentListView = listview;
		currentAdapter = listadapter;

		tv_typeName = (TextView) view.findViewById(R.id.texttype);
		tv_regionName = (TextView) view.findViewById(R.id.textregion);
		ly_type = view.findViewById(R.id.type);
		ly_region = view.findViewById(R.id.region);
		ly_type.setOnClickListener(this);
		ly_region.setOnClickListener(this);

		searchtext = (EditText) view.findViewById(R.id.searchtext);
		searchtext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		view.findViewById(R.id.search).setOnClickListener(this);
		view.findViewById(R.id.search_back).setOnClickListener(this);

		popAnchorView = view.findViewById(R.id.popAnchor);

		tv_location = (TextView) view.findViewById(R.id.city);

		tv_location.setOnClickListener(this);
		regionList = new ArrayList<BasicInfo>();
		regionAdapter = new SelectRegionAdapter(getActivity(), regionList);
		// Filled by getWorkType and read each time the type popup builds its first column.
		workTypeList = new ArrayList<GroupData>();
	}

	@Override
	public void onRealResume() {
		super.onRealResume();
		// setCity returns true only when it has already called init for a changed city, so nothing
		// more is needed in that case.
		if (!setCity()) {
			if (!isDataInited) {
				init();
			} else {
				// reload the list when the last refresh is older than one hour
				if ( System.currentTimeMillis() - LocalCache.getInstance(getActivity()).getRefershTime(2) > DateUtils.HOUR_IN_MILLIS) {
					pageNum = 0;
					// isDataInited is false only while the request is built, so this reload passes
					// true to the handler, as a first load does.
					isDataInited = false;
					getPracticeList(pageNum);
					isDataInited = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview_null:
			resfersh();
			break;
		case R.id.search: {
			Intent i = new Intent(getActivity(), PracticeSearchActivity.class);
			startActivity(i);
			break;
		}
		case R.id.city:
			dataFragment=new DataFragment();
			dataFragment.getCity();
			Intent intent=new Intent(getActivity(),ChooseCityActivity.class);
			startActivity(intent);
			break;
		case R.id.search_back:
			// Leaving search drops the keyword, restores the title and category bars and the main
			// list, and returns pageNum to the value saved in tmpPageNum.
			searchKeyWord = "";
			titlebar.setVisibility(View.VISIBLE);
			searchbar.setVisibility(View.GONE);
			categorybar.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			currentList = practiceList;
			currentListView = listview;
			currentAdapter = listadapter;
			pageNum = tmpPageNum;
			ExtendUtils.closeImm(getActivity());
			break;
		case R.id.type:
            UserTracking.tracking(getActivity(), UserTracking.TrackingType.DROPDOWN_PRACTICE_TYPE, null);
			// The tab is marked selected while its popup is open; onDismiss below recomputes the
			// state from the label.
			ly_type.setSelected(true);
			ShowTypePopupWindow(ly_type, popAnchorView, new OnTypePopupWindowEventListener() {

				@Override
				public void onClick(String text, int id) {
					// id is the chosen entry's id. The "all" entry has -1, which restores the
					// placeholder label and clears the filter.
					if (id != -1) {
						tv_typeName.setText(text);
                        UserTracking.tracking(getActivity(), UserTracking.TrackingType.DROPDOWN_PRACTICE_TYPE_SEL, text);
                    } else {
						tv_typeName.setText("职位类别");
						ly_type.setSelected(false);
					}
					typeId = id;
					needRefershAni = true;
					// A filter change always restarts at page 0.
					pageNum = 0;
					getPracticeList(pageNum);
					needRefershAni = false;
				}

				@Override
				public void onDismiss() {
					// The tab stays selected only while a real type is chosen, that is, while the
					// label differs from the placeholder.
					ly_type.setSelected(!tv_typeName.getText().toString().equals("职位类别"));
				}
			});
			break;
		case R.id.region:
            UserTracking.tracking(getActivity(), UserTracking.TrackingType.DROPDOWN_PRACTICE_REGION, null);
			ly_region.setSelected(true);
			// regionList is filled asynchronously by getRegin and is handed to the adapter again
			// on each open.
			regionAdapter.setList(regionList);
			
			ShowPopupWindow(ly_region, popAnchorView, regionAdapter, new OnPopupWindowEventListener() {

				@Override
				public void onClick(Object obj) {
					BasicInfo info = (BasicInfo) obj;
					if (info.id != -1)
						tv_regionName.setText(info.name);
					else {
						tv_regionName.setText("地区");
						ly_region.setSelected(false);
					}
					areaId = info.id;
					needRefershAni = true;
					pageNum = 0;
					getPracticeList(pageNum);
					needRefershAni = false;
				}

				@Override
				public void onDismiss() {
					ly_region.setSelected(!tv_regionName.getText().toString().equals("地区"));
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top reloads page 0. A pull from the bottom, available only when
		// getPracticeList has set Mode.BOTH, asks for the next page.
		if (currentListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getPracticeList(pageNum);
		} else if (currentListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (pageNum >= 0) {
				pageNum++;
				getPracticeList(pageNum);
			} else {
				// A negative page number loads nothing more and only ends the gesture.
				currentListView.onRefreshComplete();
			}
		}
	}

	/**
	 * The parameter shadows the field. The callbacks read the parameter as the page requested and
	 * PracticeFragment.this.pageNum as the page the fragment counts as shown.
	 */
	private void getPracticeList(int pageNum) {
		XlgRequest req = new XlgRequest("https://api.campus-app.example/zsx/v2/list", Method.POST);
		req.putParam("pageNum", pageNum);
		// Fixed page size of 20 items.
		req.putParam("pageSize", 20);
		// The city filter is the displayed city label, so setCity must set it before any load.
		req.putParam("cityName", tv_location.getText().toString());
		// Area and type go into a nested search map only when set (not -1), and the map is omitted
		// when both are unset. Example: areaId 5 and typeId -1 send search = {areaId: 5}.
		Map<String, Object> search = new HashMap<String, Object>();
		if (areaId != -1)
			search.put("areaId", areaId);
		if (typeId != -1)
			search.put("typeId", typeId);
		if (!search.isEmpty())
			req.putParam("search", search);
		if (searchKeyWord.length() > 0) {
			req.putParam("keyword", searchKeyWord);
		}
		// !isDataInited is true for the first load and for the hourly reload in onRealResume.
		req.request(getActivity(), new XlgRequestHandler(getActivity(), !isDataInited) {

			@Override
			public void onSuccess(String msg) {
				PracticeListResponse result = BaseModel.fromJson(msg, PracticeListResponse.class);
				// A missing body on page 0 empties the list; on a later page it only rolls the
				// page counter back.
				if (result == null || result.data == null || result.data.pageInfo == null
				|| result.data.list == null) {
					if (pageNum == 0) {
						currentList.clear();
						currentAdapter.notifyDataSetChanged();
					} else {
						// the page brought nothing: the next pull asks for it again
						PracticeFragment.this.pageNum = pageNum - 1;
					}
				} else {
					categorybar.setVisibility(View.VISIBLE);
					// Page 0 replaces the list; later pages append to it.
					if(pageNum == 0)
						currentList.clear();
					// Pages are zero-based. With totalPage 3, after page 1 the check 3 <= 2 is
					// false, so the bottom pull stays enabled; after page 2 the check 3 <= 3
					// holds, only pull-from-start remains, and paging ends.
					if (result.data.pageInfo.totalPage <= PracticeFragment.this.pageNum + 1) {
						currentListView.setMode(Mode.PULL_FROM_START);
					} else
						currentListView.setMode(Mode.BOTH);
					currentList.addAll(result.data.list);
					currentAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onStart() {
				super.onStart();
				if(needRefershAni)
					currentListView.setRefreshing();
			}
			
			@Override
			public void onFailed(int errorNo, String strMsg) {
				// The toast is shown for every failure, whatever the page.
				Toast.makeText(XLGApplication.getInstance(), "请求失败", Toast.LENGTH_SHORT).show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					PracticeFragment.this.pageNum = pageNum - 1;
				}
			}

			@Override
			public void onEnd() {
				// Runs after success and failure alike. It ends the refresh gesture and attaches
				// the empty view to the main list once a request has ended. It also stores, under
				// key 2, the time that onRealResume compares against.
				currentListView.onRefreshComplete();
				listview.setEmptyView(emptyView);
				super.onEnd();
				LocalCache.getInstance(context).saveRefershTime(2, System.currentTimeMillis());
			}
		});
	}

	/**
	 * Callbacks of the region popup; onClick receives the tapped adapter item.
	 */
	private interface OnPopupWindowEventListener {
		public void onClick(Object obj);

		public void onDismiss();
	}

	/**
	 * Callbacks of the type popup; onClick receives the chosen entry's name and id, which is -1
	 * for the head entry added by getWorkType.
	 */
	private interface OnTypePopupWindowEventListener {
		public void onClick(String text, int id);

		public void onDismiss();
	}


	@Override
	public int getPageNumber() {
		return 1;
	}
	/**
	 * Shows a full-screen dimmed popup under view holding adapter's list, and reports the tapped
	 * item and the dismissal to listener; s_view is the tab that opened it.
	 */
	private void ShowPopupWindow(final View s_view, final View view, BaseAdapter adapter, final OnPopupWindowEventListener listener) {
		// A new window is created on each call; the field holds the latest one so the handlers
		// below can dismiss it.
		popupWindow = new PopupWindow();

		LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) root.findViewById(R.id.listview);

		lv_pop.setAdapter(adapter);
		int h = layout_list.getHeight();
		// The list height is capped at two thirds of the list area, for example 600 px for a 900
		// px area.
		XlgUtils.setListViewHeight(lv_pop, adapter, h * 2 / 3);

		// Taps on the dimmed area outside the list close the popup.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 0x99 alpha over black dims the content behind. A background drawable plus
		// outside-touchable lets touches outside the window close it.
		ColorDrawable dw = new ColorDrawable(0x99000000);

		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(root);

		popupWindow.setAnimationStyle(com.baidu.navisdk.R.string.nsdk_string_rg_gps_not_open_and_set);
		popupWindow.showAsDropDown(view, 0, 0);
		lv_pop.setAnimation(AnimationUtils.loadAnimation(getActivity(), com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_in_top));
		lv_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// Dismissing first fires the dismiss listener, so listener.onDismiss runs before
				// listener.onClick.
				popupWindow.dismiss();
				Object item = adapter.getItemAtPosition(position);
				if (listener != null)
					listener.onClick(item);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (listener != null)
					listener.onDismiss();
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchView = null;
				// a touch above the popup on another category tab switches to that tab
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// A y of 0 or less means the touch is at or above the popup's top edge. Its
					// point is offset by the anchor's screen position and then tested against both
					// tabs.
					if (event.getY() <= 0) {
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int x, y;
						x = location[0];
						y = location[1];
						View[] mvs = {ly_type, ly_region};
						for (View mv : mvs) {
							if (XlgUtils.inRangeOfView(mv, x + event.getX(), y + event.getY())) {
								if (s_view != mv) {
									// Clicking the other tab opens that tab's popup. Returning
									// false lets the window still handle the touch itself.
									mv.performClick();
									return false;
								}
							}
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * 获取地区列表
	 */
	private void getRegin() {
		XlgRequest req = new XlgRequest("https://api.campus-app.example/basic/v2/area", Method.POST);
		req.putParam("cityName", tv_location.getText().toString());
		// Fills regionList in place, which is the list the region adapter shows.
		req.request(getActivity(), new XlgRequestHandler(getActivity(), true) {

			@Override
			public void onSuccess(String msg) {
				BasicInfoListResponse result = BaseModel.fromJson(msg, BasicInfoListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					regionList.clear();
					regionList.addAll(result.data.list);
				}
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {

			}
			
			@Override
			public void onEnd() {
				// Runs after success or failure and puts an entry with id -1 at the head. Example:
				// a server reply of [A, B] becomes [all, A, B]; an empty list after a failure
				// becomes [all]; a list already headed by that entry is left as is.
				super.onEnd();
				BasicInfo all = new BasicInfo(-1, "全部");
				if(regionList.size() > 0 && regionList.get(0).id != -1)
					regionList.add(0, all);
				else if(regionList.size() == 0)
					regionList.add(all);			
				regionAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows a three-column cascade: groups, then the tapped group's classes, then the tapped
	 * class's jobs. A tap on an entry without children reports its name and id to listener and
	 * closes the popup.
	 */
	private void ShowTypePopupWindow(final View s_view, final View view, final OnTypePopupWindowEventListener listener) {
		popupWindow = new PopupWindow();

		final HorizontalScrollView root = (HorizontalScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.looking_practice_popwindow, null);
		final ListView listview1 = (ListView) root.findViewById(R.id.listview1);
		final ListView listview2 = (ListView) root.findViewById(R.id.listview2);
		final ListView listview3 = (ListView) root.findViewById(R.id.listview3);
		final PracticeTypeAdapter<GroupData> adapter1 = new PracticeTypeAdapter<GroupData>(getActivity(), workTypeList, 0);
		listview1.setAdapter(adapter1);
		int h = layout_list.getHeight();
		int w = layout_list.getWidth();
		// Each column is half the width plus 1/64, for example 540 + 16 = 556 px for a width of
		// 1080, so three columns overflow and scroll horizontally. The height returned for the
		// first column is reused for the other two.
		h = XlgUtils.setListViewHeight(listview1, adapter1, h * 2 / 3, w / 2 + w / 64);
		XlgUtils.setListViewHeight(listview2, h, w / 2 + w / 64);
		XlgUtils.setListViewHeight(listview3, h, w / 2 + w / 64);
		listview2.setVisibility(View.GONE);
		listview3.setVisibility(View.GONE);
		// bg spans at least the full width, so taps beside the columns reach its dismiss handler.
		root.findViewById(R.id.bg).setMinimumWidth(w);
		root.findViewById(R.id.bg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x99000000);

		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(root);

		popupWindow.setAnimationStyle(com.baidu.navisdk.R.string.nsdk_string_rg_gps_not_open_and_set);
		popupWindow.showAsDropDown(view, 0, 0);
		listview1.setAnimation(AnimationUtils.loadAnimation(getActivity(), com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_in_top));
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				GroupData item = (GroupData) parent.getItemAtPosition(position);
				// A group with children is marked selected, its classes fill column 2, and column
				// 3 from an earlier pick is hidden.
				if (item != null && item.class_data != null && item.class_data.size() > 0) {
					PracticeTypeAdapter<GroupData> adapter = (PracticeTypeAdapter<GroupData>) listview1.getAdapter();
					adapter.setSelIndex(position);
					listview2.setAnimation(AnimationUtils.loadAnimation(getActivity(), com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_in_top));
					PracticeTypeAdapter<ClassData> adapter2 = new PracticeTypeAdapter<ClassData>(getActivity(), item.class_data, 1);
					listview2.setAdapter(adapter2);
					listview2.setVisibility(View.VISIBLE);
					listview3.setVisibility(View.GONE);
				} else {
					// Here listener.onClick runs before dismiss, so the listener's onDismiss sees
					// the updated label.
					if (listener != null)
						listener.onClick(item.group_name, item.group_id);
					popupWindow.dismiss();
				}
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				ClassData item = (ClassData) adapter.getItemAtPosition(position);
				if (item != null && item.job != null && item.job.size() > 0) {
					PracticeTypeAdapter<ClassData> adapter2 = (PracticeTypeAdapter<ClassData>) listview2.getAdapter();
					adapter2.setSelIndex(position);
					listview3.setAnimation(AnimationUtils.loadAnimation(getActivity(), com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_in_top));
					PracticeTypeAdapter<JobData> adapter3 = new PracticeTypeAdapter<JobData>(getActivity(), item.job, 2);
					listview3.setAdapter(adapter3);
					listview3.setVisibility(View.VISIBLE);
					// scroll to the right end so the third column is visible
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							// Posted so it runs after the new column is laid out; the scroll view
							// clamps 10000 to its largest scroll offset.
							root.scrollTo(10000, 0);
						}
					});
				} else {
					if (listener != null)
						listener.onClick(item.class_name, item.class_id);
					popupWindow.dismiss();
				}
			}
		});
		listview3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				JobData item = (JobData) adapter.getItemAtPosition(position);
				// Jobs are the last level, so a tap always closes the popup and reports the job
				// when the item is non-null.
				if (item != null)
					if (listener != null)
						listener.onClick(item.job_name, item.job_id);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (listener != null)
					listener.onDismiss();
			}
		});
		// Same tab-switching touch handling as in the region popup.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchView = null;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					if (event.getY() <= 0) {
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int x, y;
						x = location[0];
						y = location[1];
						View[] mvs = {ly_type, ly_region};
						for (View mv : mvs) {
							if (XlgUtils.inRangeOfView(mv, x + event.getX(), y + event.getY())) {
								if (s_view != mv) {
									mv.performClick();
									return false;
								}
							}
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * 获取职位类别列表
	 */
	private void getWorkType() {
		XlgRequest req = new XlgRequest("https://api.campus-app.example/zsx/v2/type", Method.POST);
		req.putParam("cityName", tv_location.getText().toString());
		req.request(getActivity(), new XlgRequestHandler(getActivity(), true) {

			@Override
			public void onSuccess(String msg) {
				PracticeTypeResponse result = BaseModel.fromJson(msg, PracticeTypeResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					workTypeList.clear();
					workTypeList.addAll(result.data.list);
				}
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {

			}
			
			@Override
			public void onEnd() {
				// Same head-entry rule as getRegin. No adapter refresh is needed here because the
				// type popup builds its adapter from this list each time it opens.
				super.onEnd();
				GroupData all = new GroupData(-1, "全部");
				if(workTypeList.size() > 0 && workTypeList.get(0).group_id != -1)
					workTypeList.add(0, all);
				else if(workTypeList.size() == 0)
					workTypeList.add(all);			
			}
		});
	}

	/**
	 * Keeps the type and area filters, adds the typed keyword and reloads from page 0; the keyword
	 * stays until search_back clears it.
	 */
	private void search() {
		ExtendUtils.closeImm(getActivity());
		searchKeyWord = searchtext.getEditableText().toString();
		pageNum = 0;
		getPracticeList(pageNum);
	}

	/**
	 * Resets the filters and labels, then loads the list and both option lists. isDataInited is
	 * set only after the calls, so on a first run the list request passes true to its handler.
	 */
	private void init() {
		pageNum = 0;
		typeId = -1;
		areaId = -1;
		tv_typeName.setText("职位类别");
		tv_regionName.setText("地区");
		ly_type.setSelected(false);
		ly_region.setSelected(false);
		getPracticeList(pageNum);
		getWorkType();
		getRegin();
		isDataInited = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PracticeModel practice = (PracticeModel) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), PracticeDetailsActivity.class);
		// putExtra with a model object compiles only if PracticeModel is Serializable or
		// Parcelable.
		intent.putExtra("Practice", practice);
		startActivity(intent);
	}

	private void resfersh() {
		pageNum = 0;
		getPracticeList(pageNum);
	}

	@Override
	public boolean onReveiveData(Intent intent) {
		boolean handle = false;
		if ("locchanged".equals(intent.getAction())) {
			if(getCurrentShowPage() == getPageNumber())
			{
				setCity();
				handle = true;
			}
		}
		return handle;
	}

	private boolean setCity() {
		// The host activity must be a MainActivity for this cast.
		city = ((MainActivity)getActivity()).getCity();
		String oldcity = tv_location.getText().toString();
		tv_location.setText(city.getName());
		// An empty old label means this is the first call, which returns false so that
		// onRealResume runs init itself. A changed name reloads everything through init. The label
		// is set before this check because every request reads it.
		if (!TextUtils.isEmpty(oldcity) && !oldcity.equals(city.getName())) {
			init();
			return true;
		}
		return false;
	}
}
