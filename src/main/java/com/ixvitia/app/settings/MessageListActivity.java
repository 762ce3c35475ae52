/*
 * Shows the user's messages in a pull-to-refresh list that is filled page by page from a POST
 * request. init connects the list to its adapter and loads page 0. A pull from the top reloads
 * page 0, and a pull from the bottom asks for the next page. The pageNum field is the one counter
 * these paths share: it is raised before a next-page request and lowered again by the handlers
 * when that page does not arrive. Each response either replaces the list (page 0) or appends to
 * it, and decides whether bottom pulls stay enabled.
 */
package com.ixvitia.app.settings;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MessageItem;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.adapter.MessageListAdapter;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener
{
    private PullToRefreshListView listview;
    /**
     * This is the instance handed to the adapter in init; the code only clears it and appends to
     * it, then calls notifyDataSetChanged.
     */
    private List<MessageItem> messageList = new ArrayList<MessageItem>();
    private MessageListAdapter adapter;
    /**
     * Zero-based page most recently requested; the response handlers may step it back by one.
     */
    private int pageNum = 0;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getScreenHeight();
    }

    public void getScreenHeight()
    {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        screenHeight = d.getHeight();
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void init()
    {
        // findViewById needs the layout from setContentView() to be in place already, or these
        // lookups find nothing.
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new MessageListAdapter(this, messageList);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        // Starts with top pulls only; a response that reports further pages turns on bottom pulls.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        findViewById(R.id.back).setOnClickListener(this);
        getMessageList(pageNum);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MessageItem itemAtPosition = (MessageItem) parent.getItemAtPosition(position);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
        {
            // A top pull always restarts at page 0, so the handler's page-0 branch replaces the
            // list instead of appending to it.
            pageNum = 0;
            getMessageList(pageNum);
        }
        else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
        {
            // 还有下一页
            if (pageNum >= 0)
            {
                // The counter moves forward before the request; onSuccess or onFailed moves it
                // back if the page is not loaded.
                pageNum++;
                getMessageList(pageNum);
            }
            else
            {
                listview.onRefreshComplete();
            }
        }
    }

    private void getMessageList(final int pageNum)
    {
        // Sends the page number, a fixed page size of 20 and the cached token.
        XlgRequest request = new XlgRequest("https://api.campus-shop.example/user/v2/message", BaseClient.Method.POST);
        request.putParam("pageNum", pageNum);
        request.putParam("pageSize", 20);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, true)
        {
            @Override
            public void onSuccess(String response)
            {
                AllResponse.MessageListResponse result = BaseModel.fromJson(response, AllResponse.MessageListResponse.class);
                // An unparsable or empty response (no list or no paging info) empties the list only
                // for page 0. On later pages the loaded items and the pull mode stay as they were,
                // and the page counter goes back so the next footer pull asks for this page again.
                if (null == result || null == result.data || null == result.data.pageInfo || null == result.data.list)
                {
                    if (pageNum == 0)
                    {
                        messageList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        MessageListActivity.this.pageNum = pageNum - 1;
                    }
                    return;
                }

                if (result != null)
                {
                    if (pageNum == 0)
                    {
                        messageList.clear();
                    }

                    // This compares against the field, not the request's page. With the constant
                    // at k, page n counts as the last one when totalPage <= n + k + 1. In that
                    // case only top pulls stay on, so no further page is requested.
                    if (result.data.pageInfo.totalPage <= MessageListActivity.this.pageNum + Constants.REQUEST_LIST_START_ID + 1)
                    {
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    else
                    {
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    messageList.addAll(result.data.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int statusCode, String err)
            {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                // A failed footer pull is asked for again by the next one.
                if (pageNum > 0)
                {
                    MessageListActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void onEnd()
            {
                super.onEnd();
                // Ends the pull animation and only now attaches the empty placeholder, so it does
                // not show before the first reply. It also resets the stored new-message flag to
                // false.
                listview.onRefreshComplete();
                listview.setEmptyView(MessageListActivity.this.findViewById(R.id.listview_null));
                LocalCache.getInstance(context).saveNewMsgStatus(false);
            }
        });
    }
}
