/*
 * Runs a paged list of part-time jobs: a banner slider on top, dropdown filters for type, region,
 * sort order and dates, and a second list used for keyword searches. Each filter choice stores its
 * id in a field, resets pageNum to 0 and calls getPartTimeList, which builds the request from all
 * current filter fields. The response goes into whichever list, adapter and view the current*
 * fields point to. onRealResume loads everything on first show and reloads page 0 once the saved
 * refresh time is over an hour old. setCity starts a full reset through init whenever the city
 * label changes.
 */
package com.ixvitia.app.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.util.UserTracking;
import com.extend.library.net.BaseClient.Method;
import com.extend.library.utils.ExtendUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.imbryk.viewPager.LoopViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.ChooseCityActivity;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeSearchActivity;
import com.ixvitia.app.homepage.parttime.activity.SpecificPartTimeActivity;
import com.ixvitia.app.homepage.parttime.adapter.NewPartTimeAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SelectWorkTypeAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SliderAdapter;
import com.ixvitia.app.homepage.parttime.adapter.SliderAdapter.onSliderItemClickListener;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BannerModel;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.BasicInfoListResponse;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PartTimeType;
import com.ixvitia.app.model.PartTypeListResponse;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;
import com.ixvitia.widget.clander.CalenderWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the filter tabs and buttons, pull-to-refresh listener for both job
 * lists, item-click listener for both lists, and click listener for banner slides.
 */
public class PartTimeFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener<ListView>, OnItemClickListener, onSliderItemClickListener {
	
	private DataFragment dataFragment;

	/**
	 * Sent as the id of the "all" entry that getWorkType, getRegin and getSortType put first in
	 * their lists, and tested against typeId; -1 in any filter field means that filter is left out
	 * of the request.
	 */
	private final static int REQUEST_TYPE_ALL = -1;

	private int typeId = REQUEST_TYPE_ALL;

	private int areaId = -1;

	private int sortId = -1;

	/**
	 * Zero-based page index of the list now showing; it is raised before a load-more request and
	 * stepped back by one when that page fails or comes back empty.
	 */
	private int pageNum = 0;

	private PullToRefreshListView listview;

	private NewPartTimeAdapter listadapter;

	/**
	 * currentAdapter, currentList and currentListView always point at the same one of the two
	 * lists, so getPartTimeList and onRefresh act on whichever list is visible.
	 */
	private NewPartTimeAdapter currentAdapter;

	private List<PartTimeModel> partTimeList;

	private List<PartTimeModel> currentList;

	private ListView lv_pop;

	private SelectWorkTypeAdapter typeAdapter;

	private SelectRegionAdapter regionSortAdapter;

	private List<PartTimeType> workTypeList;

	private List<BasicInfo> regionList;

	private List<BasicInfo> sortList;

	private PopupWindow popupWindow;

	private View ly_type;

	private View ly_region;

	private View ly_sort;

	private View ly_date;

	private TextView tv_typeName;

	private TextView tv_regionName;

	private TextView tv_sortName;

	private TextView tv_date;
	
	private TextView tv_location;

	private View popAnchorView;

	private View touchView;

	private String searchKeyWord = "";

	/**
	 * The last calendar selection, passed back to CalenderWidget so it reopens with the same days
	 * marked; null means no date filter.
	 */
	private Map<String, Date> selDates;

	/**
	 * Selected dates as Unix seconds, sent as the request's dateArray; empty means no date filter.
	 */
	private List<Long> listDates = new ArrayList<Long>();

	private View categorybar;

	private View searchbar;

	private EditText searchtext;

	private View titlebar;

	private View listViewNull;

	private PullToRefreshListView listview_search;

	private NewPartTimeAdapter listadapter_search;

	private List<PartTimeModel> partTimeList_search;

	private PullToRefreshListView currentListView;

	/**
	 * False until the first list response parses; it is also passed negated to the list request
	 * handler, so first loads build that handler with true.
	 */
	private boolean isDataInited = false;

	/**
	 * Set to true only around a getPartTimeList call made by a filter choice; the handler's
	 * onStart reads it to show the pull-to-refresh spinner, so it takes effect only if onStart
	 * runs before the call returns.
	 */
	private boolean needRefershAni = false;

	private int tmpPageNum;

	private View layout_list;
	
	private View headerView;
	
	private SliderAdapter bannerAdapter;
	
	private ViewHolder mHolder;

	private City city;
	
	public static PartTimeFragment newInstance(){
		 PartTimeFragment fragment =new PartTimeFragment();
		 return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		return inflater.inflate(R.layout.activity_parttime, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		titlebar = view.findViewById(R.id.titlebar);

		searchbar = view.findViewById(R.id.searchbar);

		categorybar = view.findViewById(R.id.categorybar);

		layout_list = view.findViewById(R.id.layout_list);
		
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.slider_layout, null);
		
		WindowManager wm =  getActivity().getWindowManager();
		
		Display display = wm.getDefaultDisplay();
		
		int screenWidth = display.getWidth();
		
		// The banner header keeps a fixed 3.2:1 ratio; on a 1080 px wide screen it is 1080/3.2 =
		// 337.5, truncated to 337 px high.
		headerView.setLayoutParams(new LayoutParams(screenWidth,(int) (screenWidth/3.2)));

		listview = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		listview.setMode(Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		
		ListView actualListView = listview.getRefreshableView();
		// Because the header is added, the list's adapter is wrapped with a header row at position
		// 0, which is why onItemClick reads items through the parent's adapter.
		actualListView.addHeaderView(headerView);

		
		partTimeList = new ArrayList<PartTimeModel>();
		listadapter = new NewPartTimeAdapter(getActivity(), partTimeList);
		listview.setAdapter(listadapter);
		listview.setOnItemClickListener(this);

		listViewNull = view.findViewById(R.id.listview_null);
		listViewNull.setOnClickListener(this);

		listview_search = (PullToRefreshListView) view
				.findViewById(R.id.listview_search);
		listview_search.setMode(Mode.PULL_FROM_START);
		listview_search.setOnRefreshListener(this);
		listview_search.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));

		partTimeList_search = new ArrayList<PartTimeModel>();
		listadapter_search = new NewPartTimeAdapter(getActivity(),
				partTimeList_search);
		listview_search.setAdapter(listadapter_search);
		listview_search.setOnItemClickListener(this);
		// The main list gets this empty view only in the list request's onEnd, so the placeholder
		// cannot show before the first response has finished.
		listview_search.setEmptyView(view.findViewById(R.id.listview_null));

		// The main list is the active one at start; search_back switches back to it.
		currentList = partTimeList;

		currentListView = listview;
		currentAdapter = listadapter;

		//工作类别
		tv_typeName = (TextView) view.findViewById(R.id.texttype);
		tv_regionName = (TextView) view.findViewById(R.id.textregion);
		tv_sortName = (TextView) view.findViewById(R.id.textsort);
		tv_date = (TextView) view.findViewById(R.id.textdate);

		ly_type = view.findViewById(R.id.type);
		ly_region = view.findViewById(R.id.region);
		ly_date = view.findViewById(R.id.date);
		ly_sort = view.findViewById(R.id.sort);

		ly_type.setOnClickListener(this);
		ly_region.setOnClickListener(this);
		ly_date.setOnClickListener(this);
		ly_sort.setOnClickListener(this);

		searchtext = (EditText) view.findViewById(R.id.searchtext);
		searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Returning false lets the keyboard go on with its own handling of the action.
				return false;
			}
		});
		view.findViewById(R.id.search).setOnClickListener(this);
		view.findViewById(R.id.search_back).setOnClickListener(this);
		
		popAnchorView = view.findViewById(R.id.popAnchor);
		
		tv_location = (TextView) view.findViewById(R.id.city);
		tv_location.setOnClickListener(this);

		workTypeList = new ArrayList<PartTimeType>();

		regionList = new ArrayList<BasicInfo>();

		sortList = new ArrayList<BasicInfo>();
		typeAdapter = new SelectWorkTypeAdapter(getActivity(), workTypeList);
		regionSortAdapter = new SelectRegionAdapter(getActivity(), regionList);
		
	}

	@Override
	public void onRealResume() {
		super.onRealResume();
		// When setCity returns true it has already called init for a new city, so nothing more is
		// loaded here.
		if (!setCity()) {
			if (!isDataInited) {
				init();
			} else {
				// Refresh time slot 1 is written by the list request's onEnd; after more than an
				// hour without a finished request, page 0 is reloaded without clearing the
				// filters.
				if (System.currentTimeMillis()
						- LocalCache.getInstance(getActivity()).getRefershTime(
								1) > DateUtils.HOUR_IN_MILLIS) {
					pageNum = 0;
					// Cleared around the call so the handler is built the same way as for a first
					// load; set back at once because the filters and labels are still in place.
					isDataInited = false;
					getPartTimeList(pageNum);
					isDataInited = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview_null:
			refersh();
			break;

		case R.id.search:
			Intent i = new Intent(getActivity(), PartTimeSearchActivity.class);
			startActivity(i);
			break;
		case R.id.city:
			dataFragment = new DataFragment();
			dataFragment.getCity();
			Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
			startActivity(intent);
			break;

		case R.id.search_back:
			// Leaving search mode clears the keyword, so later list requests stop sending it, and
			// makes the main list the target of loads again.
			searchKeyWord = "";
			titlebar.setVisibility(View.VISIBLE);
			searchbar.setVisibility(View.GONE);
			categorybar.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			currentList = partTimeList;
			currentListView = listview;
			currentAdapter = listadapter;
			pageNum = tmpPageNum;
			ExtendUtils.closeImm(getActivity());
			break;
		case R.id.type:
			UserTracking.tracking(getActivity(),
					UserTracking.TrackingType.DROPDOWN_PARTTIME_TYPE, null);
			ly_type.setSelected(true);
			// Each dropdown shows the popup under the filter bar's anchor view and passes the tab
			// that opened it, so touches on that same tab are not forwarded again.
			ShowPopupWindow(ly_type, popAnchorView, typeAdapter,
					new OnPopupWindowEventListener() {
						@Override
						public void onClick(Object item) {
							PartTimeType ptt = (PartTimeType) item;
							// The "all" entry resets the label to its default and clears the tab
							// highlight; its id of -1 is still stored so the type filter is left
							// out of the request.
							if (ptt.id != REQUEST_TYPE_ALL) {
								tv_typeName.setText(ptt.name);
								UserTracking
										.tracking(
												getActivity(),
												UserTracking.TrackingType.DROPDOWN_PARTTIME_TYPE_SEL,
												ptt.name);
							} else {
								tv_typeName.setText("类型");
								ly_type.setSelected(false);
							}
							typeId = ptt.id;
							needRefershAni = true;
							pageNum = 0;
							getPartTimeList(pageNum);
							needRefershAni = false;
						};

						@Override
						public void onDismiss() {
							// The tab stays highlighted after closing only while its label differs
							// from the default, meaning a type filter is active; ShowPopupWindow
							// calls onClick before dismissing, so the new label is already set
							// here.
							ly_type.setSelected(!tv_typeName.getText()
									.toString().equals("类型"));
						}
					});
			break;
		// 地区
		case R.id.region:
			UserTracking.tracking(getActivity(),
					UserTracking.TrackingType.DROPDOWN_PARTTIME_REGION, null);
			ly_region.setSelected(true);
			// Region and sort share one adapter, so its list must be swapped before each popup
			// opens.
			regionSortAdapter.setList(regionList);
			ShowPopupWindow(ly_region, popAnchorView, regionSortAdapter,
					new OnPopupWindowEventListener() {
						@Override
						public void onClick(Object item) {
							BasicInfo info = (BasicInfo) item;
							// Same pattern as the type filter: -1 clears the region filter and
							// restores the default label.
							if (info.id != -1) {
								tv_regionName.setText(info.name);
							} else {
								tv_regionName.setText("地区");
								ly_region.setSelected(false);
							}
							areaId = info.id;
							needRefershAni = true;
							pageNum = 0;
							getPartTimeList(pageNum);
							needRefershAni = false;
						};

						@Override
						public void onDismiss() {
							ly_region.setSelected(!tv_regionName.getText()
									.toString().equals("地区"));
						}
					});
			break;
		// 排序
		case R.id.sort:
			UserTracking.tracking(getActivity(),
					UserTracking.TrackingType.DROPDOWN_PARTTIME_SORT, null);
			ly_sort.setSelected(true);
			// Sort entries come from getSortType, whose first entry is always the default sort
			// with id -1.
			regionSortAdapter.setList(sortList);
			for(BasicInfo infor :sortList){
				Log.e("TAG", infor.toString());
			}
			ShowPopupWindow(ly_sort, popAnchorView, regionSortAdapter,
					new OnPopupWindowEventListener() {
						@Override
						public void onClick(Object item) {
							BasicInfo info = (BasicInfo) item;
							// Choosing the default sort puts -1 into sortId, so the request sends
							// no sort parameter.
							if (info.id != -1) {
								tv_sortName.setText(info.name);
								UserTracking
										.tracking(
												getActivity(),
												UserTracking.TrackingType.DROPDOWN_PARTTIME_SORT_SEL,
												info.name);
							} else {
								tv_sortName.setText("最新排序");
								ly_sort.setSelected(false);
							}
							sortId = info.id;
							needRefershAni = true;
							pageNum = 0;
							getPartTimeList(pageNum);
							needRefershAni = false;
						}

						@Override
						public void onDismiss() {
							ly_sort.setSelected(!tv_sortName.getText()
									.toString().equals("最新排序"));
						}
					});
			break;
		case R.id.date:
			UserTracking.tracking(getActivity(),
					UserTracking.TrackingType.DROPDOWN_PARTTIME_DATE, null);
			ly_date.setSelected(true);
			final CalenderWidget cal = new CalenderWidget(getActivity());
			// Reopens with the last confirmed selection; the calendar callbacks below update the
			// date filter and reload page 0.
			cal.setParent(popAnchorView).setSelDates(selDates)
					.setEventListener(new CalenderWidget.OnEventListener() {

						@Override
						public void onDismiss(boolean confirmed) {
							ly_date.setSelected(!tv_date.getText().toString()
									.equals("日期"));
						}

						@Override
						public void onClick(Date date) {

						}

						@Override
						public void onOK(Map<String, Date> dates) {
							// A null map from the calendar is treated like an empty selection:
							// listDates stays empty and the label goes back to its default.
							selDates = dates;
							listDates.clear();
							if (dates != null) {
								Collection<Date> dateValues = dates.values();
								// Milliseconds become whole seconds, e.g. 5,000 ms is stored as 5.
								for (Date date : dateValues)
									listDates.add(date.getTime() / 1000);
							}
							needRefershAni = true;
							if (listDates.size() > 0) {
								// The label shows only the first date in the map's iteration
								// order, converted back to milliseconds for formatting.
								tv_date.setText(ExtendUtils.formatDate(
										listDates.get(0) * 1000, "MM.dd"));
								pageNum = 0;
								getPartTimeList(pageNum);
							} else {
								tv_date.setText("日期");
								pageNum = 0;
								getPartTimeList(pageNum);
							}
							needRefershAni = false;
						}

						@Override
						public void onCancel() {
							// Cancelling drops the whole date filter and reloads, even if no dates
							// had been chosen.
							selDates = null;
							listDates.clear();
							tv_date.setText("日期");
							needRefershAni = true;
							pageNum = 0;
							getPartTimeList(pageNum);
							needRefershAni = false;
							ly_date.setSelected(false);
						}

						@Override
						public void onTouch(MotionEvent event) {
							touchView = null;
							// Same touch forwarding as ShowPopupWindow's interceptor, but the date
							// tab is skipped and the method returns after the first tab it clicks.
							if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
								if (event.getY() <= 0) {
									int[] location = new int[2];
									popAnchorView.getLocationOnScreen(location);
									int x = location[0];
									int y = location[1];

									final View mvs[] = { ly_type, ly_region,
											ly_date, ly_sort };
									// The touch position is shifted by the anchor's screen
									// position, so a touch above the calendar is tested against
									// each tab's screen bounds.
									for (View mv : mvs) {
										if (XlgUtils.inRangeOfView(mv, x
												+ event.getX(), y
												+ event.getY())
												&& ly_date != mv) {
											mv.performClick();
											return;
										}
									}
								}
							}
						}
					})
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads from page 0; the end mode is only turned on by getPartTimeList when
		// more pages remain.
		if (currentListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getPartTimeList(pageNum);
		} else if (currentListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// A negative pageNum blocks load-more and just ends the refresh animation.
			if (pageNum >= 0) {
				++pageNum;
				getPartTimeList(pageNum);
			} else {
				currentListView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * The parameter is the page asked for and is the one tested in onSuccess and onFailed;
	 * PartTimeFragment.this.pageNum is the field, which these callbacks step back on a failed or
	 * empty load-more.
	 */
	private void getPartTimeList(final int pageNum) {
		XlgRequest request = new XlgRequest("https://api.app.example/zjz/v2/list", Method.POST);
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		request.putParam("cityName", tv_location.getText().toString());
		// sort is sent only for a chosen order; sort id 1 also sends the cached location's
		// longitude and latitude, and both are left out when no location city is cached.
		if (sortId != -1) {
			request.putParam("sort", sortId);
			if (sortId == 1) {
				City city = LocalCache.getInstance(getActivity())
						.getLocationCity();
				if (city != null) {
					request.putParam("locationLon", city.getLongitude());
					request.putParam("locationLat", city.getLatitude());
				}
			}
		}
		// Area, type and dates go in one nested search map, which is left out of the request when
		// no such filter is set.
		Map<String, Object> search = new HashMap<String, Object>();
		if (areaId != -1)
			search.put("areaId", areaId);
		if (typeId != REQUEST_TYPE_ALL)
			search.put("typeId", typeId);
		if (listDates.size() > 0)
			search.put("dateArray", listDates.toArray());
		if (!search.isEmpty()) {
			request.putParam("search", search);
		}
		if (searchKeyWord.length() > 0)
			request.putParam("keyword", searchKeyWord);
		// Results are written into whichever list is current when the response arrives, not when
		// the request was made.
		request.request(getActivity(), new XlgRequestHandler(getActivity(), !isDataInited) {

			@Override
			public void onSuccess(String json) {
				AllResponse.PartTimeListResponse result = BaseModel.fromJson(json,
						AllResponse.PartTimeListResponse.class);
				if (result == null
						|| result.data == null
						|| result.data.pageInfo == null
						|| result.data.list == null) {
					if (pageNum == 0) {
						currentList.clear();
						currentAdapter.notifyDataSetChanged();
					} else {
						// the page brought nothing: the next pull asks for it again
						PartTimeFragment.this.pageNum = pageNum - 1;
					}
					return;
				}
				// Always true at this point because the null case returned above.
				if (result != null) {
					categorybar.setVisibility(View.VISIBLE);
					// Page 0 replaces the list; later pages append to it.
					if(pageNum==0){
						currentList.clear();
					}
					// Compares the total page count with the field pageNum plus
					// Constants.REQUEST_LIST_START_ID plus 1; when there are no more pages,
					// pull-up load-more is turned off by leaving only PULL_FROM_START.
					if (result.data.pageInfo.totalPage <= PartTimeFragment.this.pageNum + Constants.REQUEST_LIST_START_ID + 1)
						currentListView.setMode(Mode.PULL_FROM_START);
					else
						currentListView.setMode(Mode.BOTH);
					currentList.addAll(result.data.list);
					currentAdapter.notifyDataSetChanged();
					isDataInited = true;
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the spinner only for filter choices; pull-to-refresh already shows its
				// own.
				if (needRefershAni)
					currentListView.setRefreshing();
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
				Toast.makeText(XLGApplication.getInstance(), "请求失败",
						Toast.LENGTH_SHORT).show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					PartTimeFragment.this.pageNum = pageNum - 1;
				}
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// Runs after success or failure, ending the pull animation and recording the time
				// that onRealResume compares against its one-hour limit.
				listview.setEmptyView(listViewNull);
				currentListView.onRefreshComplete();
				LocalCache.getInstance(context).saveRefershTime(1,
						System.currentTimeMillis());
			}
		});

	}
	
	
	/**
	 * s_view is the tab that opened the popup, view is the anchor it drops down from, and listener
	 * receives the picked item and the dismiss.
	 */
	private void ShowPopupWindow(final View s_view,final View view,BaseAdapter adapter,final OnPopupWindowEventListener listener){
		popupWindow = new PopupWindow();
		LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.looking_parttime_popwindow, null);
		lv_pop = (ListView) root.findViewById(R.id.listview);
		lv_pop.setAdapter(adapter);
		
		// The list is capped at two thirds of the list area's height; with a 900 px area it is at
		// most 600 px tall.
		int h = layout_list.getHeight();
		XlgUtils.setListViewHeight(lv_pop,adapter,h*2/3);
		

		// The popup fills the screen, so a tap on the dimmed area outside the list reaches root
		// and closes it.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// ARGB color with alpha 0x99, a partly see-through black that dims the content under the
		// popup.
		ColorDrawable dw = new ColorDrawable(0x99000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(root);
		popupWindow.setAnimationStyle(com.baidu.navisdk.R.string.nsdk_string_rg_gps_not_open_and_set);
		popupWindow.showAsDropDown(view, 0, 0);
		
		lv_pop.setFocusable(true);
		lv_pop.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_in_top));
		
		lv_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (listener != null)
					listener.onClick(item);
				// The listener's onClick runs before dismiss, so the label is updated by the time
				// onDismiss decides the tab highlight.
				popupWindow.dismiss();
			}
		});

		// Runs on every dismissal, whether from an item, the dimmed area or an outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null)
					listener.onDismiss();
			}
		});
		// Lets one tap on another filter tab close this popup and open that tab's dropdown at
		// once.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchView = null;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// A y of zero or less is at or above the popup's top edge, over the filter bar
					// the popup hangs from.
					if (event.getY() <= 0) {
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];
						if (XlgUtils.inRangeOfView(s_view, x + event.getX(), y
								+ event.getY())) {
							touchView = s_view;
						}

						// The tab that opened this popup is skipped, so touching it only closes
						// the popup.
						final View mvs[] = { ly_type, ly_region, ly_date,
								ly_sort };
						for (View mv : mvs) {
							if (XlgUtils.inRangeOfView(mv, x + event.getX(), y
									+ event.getY())
									&& s_view != mv) {
								mv.performClick();
								break;
							}
						}
					}
				}
				// Returning false keeps the popup's normal touch handling, so the outside touch
				// still dismisses it.
				return false;
			}
		});
	}
	
	/**
	 * Callback from ShowPopupWindow: onClick gets the adapter item at the tapped row and onDismiss
	 * runs each time the popup closes.
	 */
	private interface OnPopupWindowEventListener {

		void onClick(Object item);

		void onDismiss();

	}

	/**
	 * Fetches the regions of the city shown in the location label into regionList.
	 */
	private void getRegin() {
		XlgRequest request = new XlgRequest("https://api.app.example/basic/v2/area", Method.POST);
		request.putParam("cityName", tv_location.getText().toString());
		request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {

			@Override
			public void onSuccess(String json) {
				BasicInfoListResponse result = BaseModel.fromJson(json,
						BasicInfoListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					regionList.clear();
					regionList.addAll(result.data.list);

				}
			}

			

			@Override
			public void onFailed(int statusCode, String error) {
			}

			@Override
			public void onEnd() {
				super.onEnd();
				//全部 区域
				BasicInfo all = new BasicInfo(REQUEST_TYPE_ALL, "全部");
				if (regionList.size() > 0
						&& regionList.get(0).id != REQUEST_TYPE_ALL)
					regionList.add(0, all);
				else if (regionList.size() == 0)
					regionList.add(all);
				regionSortAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Fetches job types for the current city into workTypeList, which typeAdapter shows.
	 */
	private void getWorkType(){
		XlgRequest request = new XlgRequest("https://api.app.example/zjz/v2/type",Method.POST);
		request.putParam("cityName", tv_location.getText().toString());
		request.request(getActivity(), new XlgRequestHandler(getActivity(),false) {	
			
			@Override
			public void onSuccess(String json) {
				PartTypeListResponse result = BaseModel.fromJson(json, PartTypeListResponse.class);
				if(result != null && result.data != null && result.data.list != null){
					workTypeList.clear();
					workTypeList.addAll(result.data.list);
				
				}
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
				
			}
			
			@Override
			public void onEnd() {
				super.onEnd();
				//全部	类型
				PartTimeType all = new PartTimeType(REQUEST_TYPE_ALL, "全部");
				// Same "all"-entry rule as getRegin: it is put first only if missing, so a failed
				// request still leaves a list with one entry.
				if (workTypeList.size() > 0
						&& workTypeList.get(0).id != REQUEST_TYPE_ALL)
					workTypeList.add(0, all);
				else if (workTypeList.size() == 0)
					workTypeList.add(all);
				typeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Fetches sort options, which are not tied to the city.
	 */
	private void getSortType(){
		XlgRequest request = new XlgRequest("https://api.app.example/zjz/v2/sort",Method.POST);
		request.request(getActivity(), new XlgRequestHandler(getActivity(),false) {
			
			@Override
			public void onSuccess(String json) {
				BasicInfoListResponse result = BaseModel.fromJson(json, BasicInfoListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					sortList.clear();
					sortList.addAll(result.data.list);
					for(BasicInfo info: result.data.list){
						Log.e("TAGrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr", "----"+info.toString());
					}

				}
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
				Log.e("TAGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGg", "----");
			}
			
			@Override
			public void onEnd() {
				super.onEnd();
				//最新排序
				BasicInfo all = new BasicInfo(REQUEST_TYPE_ALL, "最新排序");
				// The default sort entry reuses -1 and the sort tab's default label, so choosing
				// it resets sortId.
				if (sortList.size() > 0) {
					int id = sortList.get(0).id;
					if (id != REQUEST_TYPE_ALL)
						sortList.add(0, all);
				} else
					sortList.add(all);
			}
		});
	}
	
	
	/**
	 * Loads banner slides for the current city into the header's pager.
	 */
	private void getBanner(){
		XlgRequest request = new XlgRequest("https://api.app.example/basic/v2/banner", Method.POST);
		request.putParam("cityName", tv_location.getText().toString());
		request.request(getActivity(), new XlgRequestHandler(getActivity(), false) {
			@Override
			public void onSuccess(String json) {
				AllResponse.BannerResponse result = BaseModel.fromJson(json, AllResponse.BannerResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					
					// bannerAdapter must be set before ViewHolder is created, because its
					// constructor binds the pager to it.
					bannerAdapter = new SliderAdapter(getActivity(), result.data.list,PartTimeFragment.this);
					// The first response binds pager and indicator; later ones only swap the
					// pager's adapter.
					if(mHolder==null){
						mHolder = new ViewHolder(headerView);
					}else{
						mHolder.setAdapter();
					}           
				}
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
			}
		});
	}
	
	/**
	 * Closes the keyboard and reloads page 0 with the typed text as the keyword.
	 */
	private void search() {
		ExtendUtils.closeImm(getActivity());
		searchKeyWord = searchtext.getEditableText().toString();
		pageNum = 0;
		getPartTimeList(pageNum);
	}

	/**
	 * Holds the banner pager and its page indicator inside headerView.
	 */
	private class ViewHolder {
		private LoopViewPager viewPager;
		private CirclePageIndicator indicator;

		/**
		 * Boundary caching is turned on before the adapter is set and the indicator is attached to
		 * the pager.
		 */
		public ViewHolder(View view) {
			viewPager = (LoopViewPager) view.findViewById(R.id.loopViewPager);
			indicator = (CirclePageIndicator) view.findViewById(R.id.circlePageIndicator);
			viewPager.setBoundaryCaching(true);
			viewPager.setAdapter(bannerAdapter);
			indicator.setViewPager(viewPager);
		}
		
		public void setAdapter(){
			viewPager.setAdapter(bannerAdapter);
		}

	}
	

	/**
	 * Clears every filter with its label and highlight, then reloads the list, types, regions,
	 * sort options and banners; the city-based requests read the location label, so it must be set
	 * first.
	 */
	private void init() {
		pageNum = 0;
		typeId = REQUEST_TYPE_ALL;
		areaId = -1;
		sortId = -1;
		tv_typeName.setText("类型");
		tv_regionName.setText("地区");
		tv_sortName.setText("最新排序");
		selDates = null;
		listDates.clear();
		tv_date.setText("日期");
		ly_type.setSelected(false);
		ly_region.setSelected(false);
		ly_sort.setSelected(false);
		ly_date.setSelected(false);
		// isDataInited is still false on a first load, so this request's handler is built with
		// true.
		getPartTimeList(pageNum);
		getWorkType();
		getRegin();
		getSortType();
		getBanner();
	}

	/**
	 * This fragment's page index; onReveiveData compares it with the page now showing.
	 */
	@Override
	public int getPageNumber() {
		return 0;
	}

	/**
	 * Shared by the main and search lists; opens the details screen for the tapped job.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reading through the parent's adapter makes the position account for the banner header
		// row.
		PartTimeModel partTime = (PartTimeModel) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(getActivity(), PartTimeDetailsActivity.class);
		intent.putExtra("partTime", partTime);
		startActivity(intent);
	}

	/**
	 * Called when the empty placeholder is tapped; reloads page 0 with the current filters.
	 */
	private void refersh() {
		pageNum = 0;
		getPartTimeList(pageNum);
	}

	/**
	 * Banner actions by url_type: 1 opens url_path with ACTION_VIEW, 2 opens
	 * SpecificPartTimeActivity, 6 and 7 fetch a detail by link_id and then open it; other values
	 * do nothing.
	 */
	@Override
	public void onClick(BannerModel item) {
		if(item != null){
			switch (item.url_type) {
			case 1:
				Uri uri = Uri.parse(item.url_path);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			case 2:
				
				Intent intent = new Intent(getActivity(), SpecificPartTimeActivity.class);
				intent.putExtra("title", item.title);
				// Integer.parseInt throws NumberFormatException if link_id is not a decimal
				// integer.
				intent.putExtra("parttime_type", Integer.parseInt(item.link_id));
				startActivity(intent);
				break;
			case 6:
				getPartTime(item.link_id);
				break;
			case 7:
				getPractice(item.link_id);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches one job by id and opens PartTimeDetailsActivity with it, showing a toast on failure.
	 */
	private void getPartTime(String id) {
		XlgRequest request = new XlgRequest("https://api.app.example/zjz/v2/detail", Method.POST);
		request.putParam("id", id);
		request.request(getActivity(), new XlgRequestHandler(getActivity(), true) {
			
			@Override
			public void onSuccess(String json) {
				AllResponse.PartTimeDetailResponse result = AllResponse.PartTimeDetailResponse.fromJson(json, AllResponse.PartTimeDetailResponse.class);
				if (result != null && result.data != null) {
					Intent intent = new Intent(context, PartTimeDetailsActivity.class);
					intent.putExtra("partTime", result.data);
					startActivity(intent);
				}
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
				Toast.makeText(XLGApplication.getInstance(), "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Same as getPartTime but for practice entries, opening PracticeDetailsActivity.
	 */
	private void getPractice(String id) {
		XlgRequest request = new XlgRequest("https://api.app.example/zsx/v2/detail", Method.POST);
		request.putParam("id", id);
		request.request(getActivity(), new XlgRequestHandler(getActivity(), true) {
			
			@Override
			public void onSuccess(String json) {
				AllResponse.PracticeDetailResponse result = AllResponse.PracticeDetailResponse.fromJson(json, AllResponse.PracticeDetailResponse.class);
				if (result != null && result.data != null) {
					Intent intent = new Intent(context, PracticeDetailsActivity.class);
					intent.putExtra("Practice", result.data);
					startActivity(intent);
				}
			}
			
			@Override
			public void onFailed(int statusCode, String error) {
				Toast.makeText(XLGApplication.getInstance(), "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * A "push" intent carrying a BannerModel is handled like a banner tap; "locchanged" applies
	 * the new city only while this page is showing and returns true only then.
	 */
	@Override
	public boolean onReveiveData(Intent intent) {
		if ("push".equals(intent.getAction())) {
			BannerModel item = intent
					.getParcelableExtra("model");
			if (item != null) {
				onClick(item);
			}
		} else if ("locchanged".equals(intent.getAction())) {
			if (getCurrentShowPage() == getPageNumber()) {
				setCity();
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the host's city into the location label; returns true and calls init only when the
	 * old label was non-empty and names another city.
	 */
	private boolean setCity() {
		// The host activity must be a MainActivity, otherwise this cast throws ClassCastException.
		city = ((MainActivity) getActivity()).getCity();
		String oldcity = tv_location.getText().toString();
		tv_location.setText(city.getName());
		// On first show the label is empty, so this returns false and onRealResume does the
		// initial load instead, e.g. "" to "A" gives false, while "A" to "B" resets filters and
		// reloads.
		if (!TextUtils.isEmpty(oldcity) && !oldcity.equals(city.getName())) {
			init();
			return true;
		}
		return false;
	}
	
}
