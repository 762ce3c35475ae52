/*
 * Shows a pull-to-refresh list of question items fetched page by page by POST, with two list types
 * chosen through mType. Every load goes through getQuestionList, whose handler clears the list on
 * page 0, appends the new items and turns pull-up loading on or off from the reported total page
 * count. The pageNum field holds the latest requested page: refresh, type switches and pull-down
 * reset it to 0, pull-up increments it, and failed or empty later pages step it back. Taps open
 * question or answer screens, and an agree result coming back bumps the matching item's count
 * locally.
 */
package com.ixvitia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.XLGApplication;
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
import com.ixvitia.app.question.AskActivity;
import com.ixvitia.app.question.adapter.QuestionListAdapter;
import com.ixvitia.app.widget.QaTipCrad;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答主页面
 */
public class QuestionListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, QuestionListAdapter.OnLayoutClick ,View.OnClickListener{

	private PullToRefreshListView listview;
	private QuestionListAdapter adapter;
	private View emptyView;
	/**
	 * The adapter is built over this same list, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<QuestionListResponse.QuestionItem> questionList;
	private View viewType;//热门和推荐标题
	
	/**
	 * The page sent by the latest request; the response handler compares it with the page that
	 * response was requested for.
	 */
	private int pageNum = 0;//默认0,请求加载更多时自加
	private int mType = 2;//默认2,热门;1,推荐
	/**
	 * Stays false until the first request ends, so the handler's second argument is true only for
	 * requests started before then.
	 */
	private boolean isDataInited = false;
	
	public static QuestionListFragment newInstance() {
		QuestionListFragment fragment = new QuestionListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_qa, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRealResume() {
		// The application-wide flag is cleared before reloading, so one setting of it causes only
		// one refresh.
		if(XLGApplication.getInstance().getNeedRefersh()){
			XLGApplication.getInstance().setNeedRefersh(false);
			refresh();
		}
		// The cache flag is set right after showing the tip, so later resumes skip it.
		if(!LocalCache.getInstance(getActivity()).getHasQATipShown()){
			QaTipCrad tipCard = new QaTipCrad(getActivity());
			tipCard.setParent(getActivity().getWindow().getDecorView()).show();
			LocalCache.getInstance(getActivity()).setHasQATipShown(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask://提问
			Intent intent = new Intent(getActivity(), AskActivity.class);
			startActivity(intent);
			break;
		case R.id.hotQA://热门
			// Going through refresh reloads page 0, whose response clears the list, so items of
			// the two types are never mixed.
			if (mType!=2) {//如果现在不是浏览热门则刷新界面,否则不做操作
				viewType.setBackgroundResource(R.drawable.title_recommend);
				mType = 2;
				refresh();
			}
			break;
		case R.id.newQA://推荐
			if (mType!=1) {//如果现在不是浏览推荐则刷新界面,否则不做操作
				viewType.setBackgroundResource(R.drawable.title_qa);
				mType = 1;
				refresh();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.ask).setOnClickListener(this);
		view.findViewById(R.id.newQA).setOnClickListener(this);
		view.findViewById(R.id.hotQA).setOnClickListener(this);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		emptyView = view.findViewById(R.id.listview_null);
		questionList = new ArrayList<QuestionListResponse.QuestionItem>();
		adapter = new QuestionListAdapter(getActivity(), questionList, this);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		// Starts with pull-down only; pull-up (BOTH) is enabled only after a response reports more
		// pages.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		
		viewType = view.findViewById(R.id.type);
		
		// On a fresh fragment pageNum is 0, so the first load also clears the list.
		getQuestionList(pageNum);
	}
	
	
	
	/**
	 * 刷新问答列表
	 * */
	public void refresh() {
		pageNum = 0;
		getQuestionList(pageNum);
	}
	
	@Override
	public int getPageNumber() {
		return 2;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 0, while pull-up asks for the page after the latest one.
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getQuestionList(pageNum);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

			if (pageNum >= 0) {
				// The field is incremented before the request, so the handler can tell whether its
				// page is still the latest one.
				pageNum++;
				getQuestionList(pageNum);
			} else {
				listview.onRefreshComplete();
			}
		}
	}
	
	/**
	 * The parameter shadows the field: the handler's plain pageNum is the page this request asked
	 * for, and QuestionListFragment.this.pageNum is the latest requested page.
	 */
	private void getQuestionList(final int pageNum) {
		XlgRequest request = new XlgRequest("https://api.campus-app.example/zhihu/v1/qslist",
				BaseClient.Method.POST);
		request.putParam("pageNum", pageNum);
		// Twenty items per page.
		request.putParam("pageSize", 20);
		request.putParam("type", mType);
		request.request(getActivity(), new XlgRequestHandler(getActivity(),!isDataInited) {
			@Override
			public void onSuccess(String response) {
				QuestionListResponse result = BaseModel.fromJson(
						response, QuestionListResponse.class);
				// A response missing data, pageInfo or list is treated like an empty page in the
				// else branch.
				if(result!= null && result.data!=null && result.data.pageInfo!=null && result.data.list!=null){
					if (result != null) {
						if (pageNum == 0)
							questionList.clear();
						// For a start id of 0 and totalPage 3, a latest page of 2 gives 3 <= 3, so
						// pull-up is turned off; at page 1, 3 <= 2 fails and both directions stay
						// enabled.
						if (result.data.pageInfo.totalPage <= QuestionListFragment.this.pageNum + Constants.REQUEST_LIST_START_ID + 1) {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						questionList.addAll(result.data.list);
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty or malformed first page clears the list. For later pages, the items
					// already shown are kept and the next pull-up asks for the same page again.
					if(pageNum == 0){
						questionList.clear();
						adapter.notifyDataSetChanged();
					}else if(QuestionListFragment.this.pageNum == pageNum){
						QuestionListFragment.this.pageNum--;
					}
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(), "请求失败", Toast.LENGTH_SHORT).show();
				// A failed later page is asked for again on the next pull-up.
				if(pageNum > 0 && QuestionListFragment.this.pageNum == pageNum)
					QuestionListFragment.this.pageNum--;
			}
			
			@Override
			public void onEnd() {
				super.onEnd();
				// Set on success and failure alike, so only requests started before the first one
				// ends pass true to the handler.
				isDataInited = true;
				listview.onRefreshComplete();
				// The empty view is attached only after a response, so the placeholder is not
				// shown while the first load is still running.
				listview.setEmptyView(emptyView);
				if(pageNum == 0){
					// The scroll to the top is posted so that it runs after the list has taken in
					// the data change, and it is skipped when the adapter is empty.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							if(adapter.getCount()>0)
							listview.getRefreshableView().setSelection(0);
						}
					});
				}
			};
		});
	}
	
	@Override
	public void onQuestionLayoutClick(QuestionModel question) {
		// Only the question id is passed, under the key "id".
		if(question != null){
			Intent intent = new Intent(getActivity(), AnswerListActivity.class);
			intent.putExtra("id", question.id);
			startActivity(intent);
		}
	}

	@Override
	public void onAnswerLayoutClick(QuestionModel question,AnswerModel answer) {
		// Answers with a created_date of 0 or below do not open the detail screen.
		if(answer != null && answer.created_date>0){
			Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
			intent.putExtra("question", question);
			intent.putExtra("id", answer.id);
			startActivityForResult(intent,Constants.ACTIVITY_RESULT_AGREE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case Constants.ACTIVITY_RESULT_AGREE:
				if(data != null){
					// -1 marks a missing extra. The loop stops at the first matching question, and
					// the count is raised only when that item has an answer.
					int questionid = data.getIntExtra("questionid", -1);
					if(-1 != questionid){
						for (QuestionListResponse.QuestionItem item : questionList) {
							if(item.question!=null && item.question.id == questionid){
								if(item.answer != null){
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
