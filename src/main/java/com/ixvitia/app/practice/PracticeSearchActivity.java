/*
 * Shows a searchable, pageable list of internship postings that can be filtered by region, job
 * type and keyword, and opens a detail screen for a tapped posting. init wires the views and ends
 * by calling initdata, which creates the region list and adapter and starts the type and region
 * requests. Those requests fill workTypeList and regionList, which the two drop-down filters read
 * when tapped. Each filter pick, search or pull resets or advances the shared pageNum field and
 * calls getPracticeList, which sends the current filters and replaces or appends rows in
 * practiceList. Both drop-downs reuse one PopupWindow and report a pick through a small listener
 * interface.
 */
package com.ixvitia.app.practice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.ixvitia.app.homepage.parttime.adapter.SelectRegionAdapter;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData.ClassData;
import com.ixvitia.app.model.AllResponse.PracticeTypeResponse.GroupData.ClassData.JobData;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.BasicInfoListResponse;
import com.ixvitia.app.model.PageInfo;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.adapter.PracticeAdapter;
import com.ixvitia.app.practice.adapter.PracticeTypeAdapter;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索实习
 *
 */
public class PracticeSearchActivity extends BaseActivity implements
        OnRefreshListener<ListView>, OnItemClickListener {

    /**
     * Shape that BaseModel.fromJson fills in getPracticeList; if data, pageInfo or list is
     * missing, the response is handled as an empty result.
     */
    class PracticeListResponse {
        public PracticeListData data;

        public class PracticeListData {
            public PageInfo pageInfo;
            public List<PracticeModel> list;
        }
    }

    private View categorybar;
    private View layout_list;

    private PullToRefreshListView listview;
    /**
     * The adapter is built on this same list, so it is cleared and appended in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<PracticeModel> practiceList;
    private PracticeAdapter listadapter;

    /**
     * A value of -1 means no filter, and getPracticeList then leaves the key out. The "all"
     * entries added in getRegin and getWorkType also carry id -1, so picking one of them clears
     * the filter.
     */
    private int areaId = -1;
    private int typeId = -1;
    private SelectRegionAdapter regionAdapter;

    private List<BasicInfo> regionList;
    /**
     * Starts empty so the type popup can open before getWorkType returns; getWorkType swaps in a
     * new list, and ShowTypePopupWindow builds its adapter from this field on every tap, so it
     * picks up the new list.
     */
    private List<GroupData> workTypeList = new ArrayList<GroupData>();

    private View ly_type;
    private View ly_region;

    private TextView tv_regionName;
    private TextView tv_typeName;
    private ListView lv_pop;
    /**
     * One window shared by both drop-downs; each show call sets new content and a new dismiss
     * listener, so only the most recently shown listener is called.
     */
    private PopupWindow popupWindow = new PopupWindow();
    /**
     * Index of the last requested page, starting at 0. A pull down resets it to 0, a pull up adds
     * one, and a failed or empty later page steps it back by one so the next pull asks for that
     * page again.
     */
    private int pageNum = 0;

    private EditText searchtext;
    private View popAnchorView;

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_practice_search);
    }

    @Override
    public void init() {
        this.findViewById(R.id.back).setOnClickListener(this);

        categorybar = findViewById(R.id.categorybar);
        layout_list = findViewById(R.id.layout_list);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down refresh at first; getPracticeList turns on pull-up once the server
        // reports more pages.
        listview.setMode(Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);

        practiceList = new ArrayList<PracticeModel>();
        listadapter = new PracticeAdapter(this, practiceList);
        listview.setAdapter(listadapter);
        listview.setOnItemClickListener(this);
        listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));

        listview.setOnItemClickListener(this);

        tv_typeName = (TextView) findViewById(R.id.texttype);

        tv_regionName = (TextView) findViewById(R.id.textregion);

        ly_type = findViewById(R.id.type);
        ly_region = findViewById(R.id.region);

        ly_type.setOnClickListener(this);
        ly_region.setOnClickListener(this);

        findViewById(R.id.btn_search).setOnClickListener(this);

        searchtext = (EditText) this.findViewById(R.id.searchtext);
        searchtext.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }

                return false;
            }
        });

        popAnchorView = findViewById(R.id.popAnchor);
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.type:

                // The bar item stays selected while its popup is open; the listener's onDismiss
                // clears it.
                ly_type.setSelected(true);
                ShowTypePopupWindow(popAnchorView, new OnTypePopupWindowEventListener() {

                    @Override
                    public void onClick(String text, int id) {

                        // The "all" group has id -1, so choosing it restores the default label
                        // instead of showing its name.
                        if (id != -1) {
                            tv_typeName.setText(text);
                        } else {
                            tv_typeName.setText("职位类别");
                        }

                        // A new type restarts from page 0 with the loading indicator; the region
                        // and keyword already set are kept.
                        typeId = id;
                        pageNum = 0;
                        getPracticeList(pageNum, true);
                    }

                    @Override
                    public void onDismiss() {
                        ly_type.setSelected(false);
                    }
                });

                break;

            case R.id.region:

                ly_region.setSelected(true);

                // getRegin fills this same list in place, so a tap after the region request
                // returns shows the loaded areas and the "all" entry.
                regionAdapter.setList(this.regionList);
                ShowPopupWindow(popAnchorView, regionAdapter, new OnPopupWindowEventListener() {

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
                        getPracticeList(pageNum, true);
                    }

                    @Override
                    public void onDismiss() {
                        ly_region.setSelected(false);
                    }
                });
                break;

            case R.id.btn_search:

                search();

                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down reloads page 0. Pull up asks for the next page, and that is only possible
        // after getPracticeList has set the mode to BOTH.
        if (this.listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            pageNum = 0;
            getPracticeList(pageNum, false);
        } else if (this.listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // If pageNum is negative, no request is sent and only the pull indicator is stopped.
            if (pageNum >= 0) {
                pageNum++;
                getPracticeList(pageNum, false);
            } else {
                listview.onRefreshComplete();
            }
        }
    }

    /**
     * The pageNum parameter shadows the field. The callbacks test the value captured for this
     * request, but write any correction back to the field, so a later pull uses it. Example:
     * areaId 5, typeId -1 and an empty keyword send pageNum, pageSize 20, the current city name
     * and search {areaId: 5}, with no keyword.
     */
    private void getPracticeList(final int pageNum, boolean showLoading) {

        XlgRequest request = new XlgRequest("https://api.app.example/zsx/v2/list", Method.POST);

        request.putParam("pageNum", pageNum);
        request.putParam("pageSize", 20);
        request.putParam("cityName", LocalCache.getInstance(this).getCurrentCity().getName());

        Map<String, Object> search = new HashMap<String, Object>();

        if (areaId != -1) {
            search.put("areaId", areaId);
        }

        if (typeId != -1) {
            search.put("typeId", typeId);
        }

        // With no region or type chosen, the search parameter is left out instead of being sent as
        // an empty map.
        if (!search.isEmpty()) {
            request.putParam("search", search);
        }

        if (searchKeyWord.length() > 0) {
            request.putParam("keyword", searchKeyWord);
        }

        request.request(this, new XlgRequestHandler(this, showLoading) {

            @Override
            public void onSuccess(String response) {
                PracticeListResponse result = BaseModel.fromJson(response,
                        PracticeListResponse.class);

                // An incomplete response on page 0 empties the list; on a later page it keeps the
                // rows already shown and moves pageNum back by one.
                if (result == null || result.data == null || result.data.pageInfo == null || result.data.list == null) {
                    if (pageNum == 0) {
                        practiceList.clear();
                        listadapter.notifyDataSetChanged();
                    } else {
                        // the next pull asks for that page again
                        PracticeSearchActivity.this.pageNum = pageNum - 1;
                    }
                    return;
                }

                if (result != null) {

                    if (pageNum == 0) {
                        practiceList.clear();
                    }

                    // Turns off pull-up when no page remains after the current one. It compares
                    // the server's totalPage with the field pageNum plus one plus
                    // Constants.REQUEST_LIST_START_ID. Example: if totalPage is 3 and that sum
                    // reaches 3, the mode goes back to PULL_FROM_START.
                    if (result.data.pageInfo.totalPage <= PracticeSearchActivity.this.pageNum + 1 + Constants.REQUEST_LIST_START_ID) {
                        listview.setMode(Mode.PULL_FROM_START);
                    } else {
                        listview.setMode(Mode.BOTH);
                    }
                    // For page 0 the list was cleared just above, so these rows replace the old
                    // ones; for later pages they are appended.
                    practiceList.addAll(result.data.list);
                    listadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailed(int statusCode, String err) {
                // A failed next page keeps the rows shown and is asked for again on the next pull;
                // a failed first page empties the list and turns off pulling up.
                if (pageNum > 0) {
                    PracticeSearchActivity.this.pageNum = pageNum - 1;
                    return;
                }
                practiceList.clear();
                listadapter.notifyDataSetChanged();
                listview.setMode(Mode.PULL_FROM_START);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Stops the pull indicator started by onRefresh, and attaches the empty view only
                // after a request has finished, so it does not show while the first load is
                // running.
                listview.onRefreshComplete();
                listview.setEmptyView(findViewById(R.id.listview_null));

            }
        });

    }

    /**
     * Listener for the single-list drop-down; onClick gets the raw adapter item, which the caller
     * casts to its own type.
     */
    private interface OnPopupWindowEventListener {
        public void onClick(Object item);

        public void onDismiss();
    }

    /**
     * Listener for the cascading type drop-down; a pick reports the chosen level's name and id.
     */
    private interface OnTypePopupWindowEventListener {
        public void onClick(String text, int id);

        public void onDismiss();
    }

    /**
     * Inflates new content on every call. It passes half the list area's height to
     * XlgUtils.setListViewHeight along with the list and adapter. The window covers the screen
     * with a translucent dark backdrop, and because it is focusable and outside-touchable, a tap
     * outside the list dismisses it.
     */
    private void ShowPopupWindow(
            View view,
            BaseAdapter adapter,
            final OnPopupWindowEventListener listener) {
        View root = LayoutInflater.from(this).inflate(R.layout.looking_parttime_popwindow, null);
        lv_pop = (ListView) root.findViewById(R.id.listview);
        lv_pop.setAdapter(adapter);
        int h = layout_list.getHeight();
        XlgUtils.setListViewHeight(lv_pop, adapter, h / 2);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x99000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(root);
        popupWindow.showAsDropDown(view, 0, 0);
        lv_pop.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before onClick runs, so the listener's onDismiss clears
                // the bar selection before the new list request starts.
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
     * Loads the areas of the current city into regionList in place. Because the adapter holds the
     * same list, notifying it in onEnd is enough. If the request fails, the list stays as it was.
     */
    private void getRegin() {
        XlgRequest request = new XlgRequest("https://api.app.example/basic/v2/area", Method.POST);
        request.putParam("cityName", LocalCache.getInstance(this).getCurrentCity().getName());
        request.request(this, new XlgRequestHandler(this, false) {

            @Override
            public void onSuccess(String response) {
                BasicInfoListResponse result = BaseModel.fromJson(
                        response,
                        BasicInfoListResponse.class);

                if (result != null && result.data != null && result.data.list != null) {

                    regionList.clear();
                    regionList.addAll(result.data.list);

                }
            }

            @Override
            public void onFailed(int statusCode, String err) {

            }

            @Override
            public void onEnd() {
                super.onEnd();

                // Adds the "all" entry only if the list is not empty and does not already start
                // with id -1, so running this twice does not add it twice. Example: [5, 7] becomes
                // [-1 "全部", 5, 7].
                if (regionList.size() > 0 && regionList.get(0).id != -1) {
                    BasicInfo all = new BasicInfo(-1, "全部");
                    regionList.add(0, all);
                }

                regionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Three-level cascade of group, class and job columns placed side by side in a horizontal
     * scroll view, and only the first column shows at first. Columns two and three take the first
     * column's height h1, and every column gets a width of w / 2 + w / 64. Example: w = 640 gives
     * 330 per column, so two columns overflow the width and the third has to be scrolled into
     * view.
     */
    private void ShowTypePopupWindow(
            View view,
            final OnTypePopupWindowEventListener listener) {
        final HorizontalScrollView root = (HorizontalScrollView) LayoutInflater
                .from(this).inflate(R.layout.looking_practice_popwindow, null);
        ListView listview1 = (ListView) root.findViewById(R.id.listview1);
        final ListView listview2 = (ListView) root.findViewById(R.id.listview2);
        final ListView listview3 = (ListView) root.findViewById(R.id.listview3);
        listview2.setVisibility(View.GONE);
        listview3.setVisibility(View.GONE);
        PracticeTypeAdapter<GroupData> adapter1 = new PracticeTypeAdapter<GroupData>(this,
                workTypeList, 0);
        listview1.setAdapter(adapter1);
        int h = layout_list.getHeight();
        int w = layout_list.getWidth();

        int h1 = XlgUtils.setListViewHeight(listview1, adapter1, h * 2 / 3, w / 2 + w / 64);
        XlgUtils.setListViewHeight(listview2, h1, w / 2 + w / 64);
        XlgUtils.setListViewHeight(listview3, h1, w / 2 + w / 64);

        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x99000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(root);
        popupWindow.showAsDropDown(view, 0, 0);
        listview1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupData item = (GroupData) parent.getItemAtPosition(position);

                // A group with no classes, such as the "all" entry, is a final pick. Otherwise its
                // classes fill the second column, and the third column is hidden so jobs from an
                // earlier class do not stay on screen.
                if (item == null
                        || item.class_data == null
                        || item.class_data.size() <= 0) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onClick(item.group_name, item.group_id);
                    }
                } else {
                    PracticeTypeAdapter<ClassData> adapter2 = new PracticeTypeAdapter<ClassData>(
                            PracticeSearchActivity.this,
                            item.class_data, 1);
                    listview2.setAdapter(adapter2);
                    listview2.setVisibility(View.VISIBLE);
                    listview3.setVisibility(View.GONE);
                }
            }
        });
        listview2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassData item = (ClassData) parent.getItemAtPosition(position);
                if (item == null || item.job == null || item.job.size() <= 0) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        // A class with no jobs is a final pick and reports the class name and id.
                        listener.onClick(item.class_name, item.class_id);
                    }
                } else {
                    PracticeTypeAdapter<JobData> adapter3 = new PracticeTypeAdapter<JobData>(
                            PracticeSearchActivity.this,
                            item.job, 2);
                    listview3.setAdapter(adapter3);
                    listview3.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the newly shown third column is laid
                    // out. HorizontalScrollView clamps the large x offset to its furthest scroll
                    // position, which brings the last column into view.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            root.scrollTo(10000, 0);
                        }
                    });
                }
            }
        });

        listview3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A job is always a final pick; the window closes even if the item is null.
                JobData item = (JobData) parent.getItemAtPosition(position);
                popupWindow.dismiss();
                if (item != null && listener != null) {
                    listener.onClick(item.job_name, item.job_id);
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
     * Replaces workTypeList with the server's groups for the current city and puts an "all" group
     * with id -1 first. It is called only from initdata, so the entry is added once. If the
     * request fails, the list stays empty and the type popup opens with no rows.
     */
    private void getWorkType() {
        XlgRequest request = new XlgRequest("https://api.app.example/zsx/v2/type",
                Method.POST);
        request.putParam("cityName", LocalCache.getInstance(this).getCurrentCity().getName());

        request.request(this, new XlgRequestHandler(this, false) {

            @Override
            public void onSuccess(String response) {
                PracticeTypeResponse result = BaseModel.fromJson(response,
                        PracticeTypeResponse.class);

                if (result != null && result.data != null && result.data.list != null) {
                    workTypeList = result.data.list;
                    if (workTypeList != null) {
                        GroupData all = new GroupData(-1, "全部");
                        workTypeList.add(0, all);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailed(int statusCode, String err) {
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }

    /**
     * Starts as an empty string so getPracticeList's length check works before any search. Only
     * search() sets it, and each filter change or pull reuses the last value.
     */
    private String searchKeyWord = "";

    /**
     * 按关键字搜索实习
     * 
     */
    private void search() {
        // The keyword is stored even when empty. An empty search sends no request, but later
        // filter changes and pulls then go out without a keyword.
        searchKeyWord = searchtext.getEditableText().toString();
        if (searchKeyWord.length() > 0) {
            // Hides the keyboard, restarts from page 0 with the loading indicator, and logs the
            // keyword through UserTracking.
            ExtendUtils.closeImm(this);
            pageNum = 0;
            getPracticeList(pageNum, true);
            UserTracking.tracking(this, UserTracking.TrackingType.SEARCH_PRACTICE, searchKeyWord);
        }

    }

    /**
     * regionList and regionAdapter must exist before the region request returns or the region bar is
     * tapped.
     */
    private void initdata() {
        regionList = new ArrayList<BasicInfo>();
        regionAdapter = new SelectRegionAdapter(this, regionList);
        // The two requests run independently; each fills its own list, so the order in which they
        // return does not matter.
        getWorkType();
        getRegin();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PracticeModel practice = (PracticeModel) parent.getItemAtPosition(position);

        Intent intent = new Intent(this, PracticeDetailsActivity.class);
        // The posting is passed whole under the key "Practice", which compiles only because
        // PracticeModel is Serializable or Parcelable.
        intent.putExtra("Practice", practice);
        startActivity(intent);
    }

}
