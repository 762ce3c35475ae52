/*
 * Lists the user's own questions with their answers in a pull-to-refresh list, loaded 20 per page
 * by POST. Top pulls reload page 0 and bottom pulls request the next page. The shared pageNum
 * counter is stepped back when a requested page fails or comes back empty. isDataInited becomes
 * true once the first request ends, which changes the second argument passed to later request
 * handlers. Tapping a question opens its answer list. Tapping a dated answer opens the answer
 * detail for a result, and a returned question id raises that answer's agree count in place.
 */
package com.ixvitia.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.QuestionListResponse;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.question.AnswerDetailActivity;
import com.ixvitia.app.question.AnswerListActivity;
import com.ixvitia.app.question.adapter.QuestionListAdapter;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>名称：MyQuestionListActivity</p>
 * <p>描述：我的问题列表Activity</p>
 */
public class MyQuestionListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        QuestionListAdapter.OnLayoutClick
{
    private PullToRefreshListView listview;
    private List<QuestionListResponse.QuestionItem> questionList = new ArrayList<QuestionListResponse.QuestionItem>();
    private QuestionListAdapter adapter;
    /**
     * Zero-based page most recently requested; the handlers lower it only when it still matches
     * the page that failed.
     */
    private int pageNum = 0;
    private boolean isDataInited = false; //已经从网络取过数据

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_myquestion_list);
    }

    @Override
    public void init()
    {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // The activity is passed as the adapter's click listener, so taps come back through
        // onQuestionLayoutClick and onAnswerLayoutClick.
        adapter = new QuestionListAdapter(this, questionList, this);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(this);
        // Bottom pulls stay off until a response reports that more pages exist.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        findViewById(R.id.back).setOnClickListener(this);
        getQuestionList(pageNum);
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
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
        {
            // Resetting to 0 makes the handler replace questionList rather than append to it.
            pageNum = 0;
            getQuestionList(pageNum);
        }
        else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
        {
            // 还有下一页
            if (pageNum >= 0)
            {
                // Raised before the request; the handlers lower it again if this page is not
                // loaded.
                pageNum++;
                getQuestionList(pageNum);
            }
            else
            {
                listview.onRefreshComplete();
            }
        }
    }

    /**
     * 
     * <p>描述：获取我的问题列表</p>
     * @param pageNum 页码
     */
    private void getQuestionList(final int pageNum)
    {
        XlgRequest request = new XlgRequest("https://api.campus-shop.example/user/v2/qslist", BaseClient.Method.POST);
        request.putParam("pageNum", pageNum);
        request.putParam("pageSize", 20);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        // The flag is false only until the first request's onEnd, so true is passed for the first
        // load and false for every later pull.
        request.request(this, new XlgRequestHandler(this, !isDataInited)
        {
            @Override
            public void onSuccess(String response)
            {
                QuestionListResponse result = BaseModel.fromJson(response, QuestionListResponse.class);
                // As in the message list, a missing pageInfo is also treated as an empty
                // response. That way the totalPage check below cannot read a null pageInfo.
                if (null == result || null == result.data || null == result.data.pageInfo || null == result.data.list)
                {
                    // For a later page, the counter is lowered only if it still equals this
                    // request's page. A reply arriving after a newer top pull has reset the
                    // counter to 0 therefore leaves it alone.
                    if (pageNum == 0)
                    {
                        questionList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    else if (MyQuestionListActivity.this.pageNum == pageNum)
                    {
                        // The page was not loaded: the next footer pull asks for it again.
                        MyQuestionListActivity.this.pageNum--;
                    }
                    return;
                }

                if (result != null)
                {
                    if (pageNum == 0)
                    {
                        questionList.clear();
                    }

                    // Reads the current counter field. With the constant at k, page n is treated
                    // as the last when totalPage <= n + k + 1, and bottom pulls are switched off.
                    if (result.data.pageInfo.totalPage <= MyQuestionListActivity.this.pageNum + Constants.REQUEST_LIST_START_ID + 1)
                    {
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    else
                    {
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    questionList.addAll(result.data.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int statusCode, String err)
            {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                // A failed later page is asked for again on the next footer pull.
                if (pageNum > 0 && MyQuestionListActivity.this.pageNum == pageNum)
                {
                    // Example: page 2 is in flight and a top pull sets the counter to 0. When page
                    // 2 fails, 0 != 2, so the reset counter is not pushed to -1.
                    MyQuestionListActivity.this.pageNum--;
                }
            }

            @Override
            public void onEnd()
            {
                super.onEnd();
                // Set here so that every request after the first builds its handler with false.
                isDataInited = true;
                listview.onRefreshComplete();
                // Attached only after a reply, so the empty placeholder does not appear while the
                // first page is loading.
                listview.setEmptyView(MyQuestionListActivity.this.findViewById(R.id.listview_null));
            }
        });
    }

    @Override
    public void onQuestionLayoutClick(QuestionModel question)
    {
        if (question != null)
        {
            Intent intent = new Intent(this, AnswerListActivity.class);
            // AnswerListActivity receives only the question's id under the key "id".
            intent.putExtra("id", question.id);
            startActivity(intent);
        }
    }

    @Override
    public void onAnswerLayoutClick(QuestionModel question, AnswerModel answer)
    {
        // Answers with a created_date of 0 or less do not open a detail screen.
        if (answer != null && answer.created_date > 0)
        {
            Intent intent = new Intent(this, AnswerDetailActivity.class);
            intent.putExtra("question", question);
            intent.putExtra("id", answer.id);
            // ACTIVITY_RESULT_AGREE must match the case in onActivityResult.
            startActivityForResult(intent, Constants.ACTIVITY_RESULT_AGREE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case Constants.ACTIVITY_RESULT_AGREE:
                    if (data != null)
                    {
                        // -1 means the extra is absent; question ids are compared as ints against
                        // each item's question.
                        int questionid = data.getIntExtra("questionid", -1);
                        if (-1 != questionid)
                        {
                            for (QuestionListResponse.QuestionItem item : questionList)
                            {
                                // Stops at the first item with that question id, even when it has
                                // no answer to update.
                                if (item.question != null && item.question.id == questionid)
                                {
                                    if (item.answer != null)
                                    {
                                        // Adds one to the local copy and redraws, so the list
                                        // shows the new count without another request.
                                        item.answer.agree_num++;
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
