/*
 * Shows the user's saved collections in a pull-to-refresh list loaded 20 per page, keeps part-time
 * and practice entries in LocalCache maps keyed by linkid, and lets a row be opened or deleted.
 * onResume reloads page 0 each time the screen returns, and onRefresh either restarts at page 0 or
 * asks for the next page. The getCollection handler replaces or appends rows and decides whether
 * pulling from the end stays enabled. delCollection removes an item on the server, then from the
 * list and the cache. An item click fetches the item's full record and opens the matching detail
 * screen. pageNum is shared by onRefresh and the handlers, which step it back when a later page
 * fails or comes back empty.
 */
package com.ixvitia.app.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.daimajia.swipe.SwipeAdapter;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.collections.adapter.MyCollectionsAdapter;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, MyCollectionsAdapter.OnCollectionEventListener {

    private PullToRefreshListView listview;

    /**
     * This backing list is shared with the adapter. Every change here is followed by
     * notifyDataSetChanged so the rows match.
     */
    private List<MyCollection> list;
    private MyCollectionsAdapter adapter;

    /**
     * Zero-based page last asked for. It is raised before a pull from the end and stepped back
     * when that page fails or is empty, so it never drops below 0.
     */
    private int pageNum = 0;

    // 是否已经初始化好数据
    private boolean isDataInited = false;
    /**
     * The edit bar and its finish button. A click on finish or del only hides both of them.
     */
    private View finish;
    private View layout_edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mycollections);
    }

    @Override
    public void init() {
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.selectall).setOnClickListener(this);
        this.findViewById(R.id.del).setOnClickListener(this);
        finish = this.findViewById(R.id.finish);
        finish.setOnClickListener(this);
        layout_edit = this.findViewById(R.id.layout_edit);

        listview = (PullToRefreshListView) findViewById(R.id.listview);

        list = new ArrayList<MyCollection>();
        adapter = new MyCollectionsAdapter(this, list, this);
        // Single mode lets only one row's swipe layout be open at a time.
        adapter.setMode(SwipeAdapter.Mode.Single);
        listview.setAdapter(adapter);

        // Starts with pull-from-start only. The success handler switches to BOTH while more pages
        // remain.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        // The (false, true) proxy targets the end-side loading layout, the one shown when pulling
        // up for more.
        listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from page 0 each time the screen comes back. The handler's second
        // argument is true only until the first request has ended.
        pageNum = 0;
        getCollection(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.finish:
                layout_edit.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                break;
            // Deleting a row goes through onItemDelete. This button only closes the edit bar.
            case R.id.del:
                layout_edit.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the start restarts at page 0, and a pull from the end asks for pageNum + 1.
        // A negative pageNum ends the refresh without a request.
        if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            pageNum = 0;
            getCollection(pageNum);
        } else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (pageNum >= 0) {
                pageNum++;
                getCollection(pageNum);
            } else {
                listview.onRefreshComplete();
            }
        }
    }

    /**
     * The parameter shadows the field. The handler checks the page it asked for and writes back
     * through MyCollectionsActivity.this.pageNum.
     */
    private void getCollection(int pageNum) {
        XlgRequest request = new XlgRequest("https://api.server.example/user/v2/collect", BaseClient.Method.POST);
        request.putParam("pageNum", pageNum);
        request.putParam("pageSize", 20);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, !isDataInited) {

            @Override
            public void onSuccess(String json) {
                AllResponse.CollectionsListResponse result = BaseModel.fromJson(json, AllResponse.CollectionsListResponse.class);
                if (result != null && result.data != null && result.data.list != null) {

                    // Page 0 clears the list before adding, so a refresh replaces rows instead of
                    // appending them.
                    if (pageNum == 0) {
                        list.clear();
                    }

                    int totalPage = result.data.pageInfo.totalPage; // 总页数
                    // This reads the field pageNum, not the requested page. For example, with
                    // REQUEST_LIST_START_ID of 0 and pageNum 1, a totalPage of 2 leaves
                    // pull-from-start only, while 3 also allows pulling from the end.
                    if (totalPage <= Constants.REQUEST_LIST_START_ID + MyCollectionsActivity.this.pageNum + 1) {
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    list.addAll(result.data.list);
                    adapter.notifyDataSetChanged();

                    if (result != null && result.data != null && result.data.list != null) {
                        // Page 0 replaces the cached maps and later pages add to them, keyed by
                        // linkid. For a duplicate linkid the last item wins, and types other than
                        // 1 and 2 are left out.
                        Map<String, MyCollection> partTimeCollections = pageNum == 0 ? new HashMap<String, MyCollection>() : LocalCache.getInstance(context).getCollection(Constants.TYPE_PARTTIME);
                        Map<String, MyCollection> practiceCollections = pageNum == 0 ? new HashMap<String, MyCollection>() : LocalCache.getInstance(context).getCollection(Constants.TYPE_PRACTICE);
                        for (MyCollection cl : result.data.list) {
                            if(Constants.TYPE_PARTTIME == cl.type) {
                                partTimeCollections.put(cl.linkid, cl);
                            }
                            else if(Constants.TYPE_PRACTICE == cl.type) {
                                practiceCollections.put(cl.linkid, cl);
                            }
                        }

                        // Both maps are saved after every loaded page, even when one gained
                        // nothing, so each cache matches the collections of its type loaded so
                        // far.
                        LocalCache.getInstance(context).saveCollection(Constants.TYPE_PARTTIME, partTimeCollections);
                        LocalCache.getInstance(context).saveCollection(Constants.TYPE_PRACTICE, practiceCollections);
                    }

                } else {
                    // A first page with no usable list empties the screen. An empty later page
                    // leaves what is already shown, and the next pull asks for it again.
                    if (pageNum == 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        MyCollectionsActivity.this.pageNum = pageNum - 1;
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
                    MyCollectionsActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // onEnd runs after success and failure alike. The empty view is attached only
                // here, so it does not appear while the first load is still running.
                isDataInited = true;
                listview.onRefreshComplete();
                listview.setEmptyView(MyCollectionsActivity.this.findViewById(R.id.listview_null));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent rather than the list. Rows whose type is neither
        // part-time nor practice do nothing.
        MyCollection mc = (MyCollection) parent.getItemAtPosition(position);
        if(mc != null) {
            if(Constants.TYPE_PARTTIME == mc.type) {
                getPartTime(mc.linkid);
            }
            else if(Constants.TYPE_PRACTICE == mc.type) {
                getPractice(mc.linkid);
            }
        }
    }


    @Override
    public void onItemDelete(int position, MyCollection item) {
        // The adapter reports the swiped row here. delCollection keeps the position but works from
        // the item alone.
        delCollection(position, item);
    }

    /**
     * Deletes on the server first. Only on success is the item dropped from the list and from the
     * cached map of its type, so a failed request leaves both unchanged.
     */
    private void delCollection(int position, final MyCollection item) {
        XlgRequest request = new XlgRequest("https://api.server.example/user/v2/collectdel", BaseClient.Method.POST);
        request.putParam("type", item.type);
        request.putParam("id", item.linkid);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, true){

            @Override
            public void onSuccess(String json) {
                list.remove(item);
                adapter.notifyDataSetChanged();
                Map<String, MyCollection> cacheMap = LocalCache.getInstance(context).getCollection(item.type);
                cacheMap.remove(item.linkid);
                LocalCache.getInstance(context).saveCollection(item.type, cacheMap);
                Toast.makeText(XLGApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Toast.makeText(XLGApplication.getInstance(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }

    /**
     * Loads the full part-time record by id and opens PartTimeDetailsActivity with it under
     * "partTime". A null result or null data opens nothing.
     */
    private void getPartTime(String id) {
        XlgRequest request = new XlgRequest("https://api.server.example/zjz/v2/detail", BaseClient.Method.POST);
        request.putParam("id", id);

        request.request(this, new XlgRequestHandler(this, true){
            @Override
            public void onSuccess(String json) {
                AllResponse.PartTimeDetailResponse result = AllResponse.PartTimeDetailResponse.fromJson(json, AllResponse.PartTimeDetailResponse.class);
                if(result != null && result.data != null) {
                    Intent toPartTimeDetail = new Intent(context, PartTimeDetailsActivity.class);
                    toPartTimeDetail.putExtra("partTime", result.data);
                    MyCollectionsActivity.this.startActivity(toPartTimeDetail);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Toast.makeText(XLGApplication.getInstance(), "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the full practice record by id and opens PracticeDetailsActivity with it under
     * "Practice". A null result or null data opens nothing.
     */
    private void getPractice(String id) {
        XlgRequest request = new XlgRequest("https://api.server.example/zsx/v2/detail", BaseClient.Method.POST);
        request.putParam("id", id);

        request.request(this, new XlgRequestHandler(this, true){
            @Override
            public void onSuccess(String json) {
                AllResponse.PracticeDetailResponse result = AllResponse.PracticeDetailResponse.fromJson(json, AllResponse.PracticeDetailResponse.class);
                if(result != null && result.data != null) {
                    Intent toPracticeDetail = new Intent(context, PracticeDetailsActivity.class);
                    toPracticeDetail.putExtra("Practice", result.data);
                    MyCollectionsActivity.this.startActivity(toPracticeDetail);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Toast.makeText(XLGApplication.getInstance(), "请求数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
