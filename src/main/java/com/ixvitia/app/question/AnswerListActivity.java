/*
 * Shows one question and its paged answers in a pull-to-refresh list, with the question itself in
 * a header row. init reads the question id from the launching Intent and requests the question
 * detail. Each successful detail reply resets paging and loads the first answer page. Whether the
 * detail call succeeds or fails, it then asks whether the user may still answer, which switches
 * the header's answer button. Pulling from the top reloads everything, pulling from the bottom
 * fetches the next page, and coming back with RESULT_OK from answering or answer detail also
 * reloads everything.
 */
package com.ixvitia.app.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.AnswerListResponse;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.QuestionDetailResponse;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.question.adapter.AnswerListAdapter;
import com.ixvitia.app.widget.ShareWindow;

import java.util.ArrayList;
import java.util.List;

public class AnswerListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Question id taken from the "id" Intent extra, 0 when absent; every request sends it.
	 */
	private int id;

	private PullToRefreshListView listview;

	/**
	 * The same list object is handed to the adapter, so it is changed in place and then followed
	 * by notifyDataSetChanged.
	 */
	private List<AnswerModel> answerlist;

	private QuestionModel question;

	private AnswerListAdapter adapter;

	private View headerView;

	/**
	 * Zero-based index of the answer page last asked for. A pull from the end raises it before the
	 * request, and a failed or malformed later page lowers it again.
	 */
	private int pageNum = 0;

	/**
	 * Becomes true when the first detail request ends and is never reset; all three request kinds
	 * pass its negation to XlgRequestHandler.
	 */
	private boolean isDataInited = false;

	private ViewHolder mHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
	}

	@Override
	public void init() {
		id = getIntent().getIntExtra("id", 0);
		listview = (PullToRefreshListView) findViewById(com.ixvitia.schoolunionpurchase.R.id.listview);
		headerView = LayoutInflater.from(this).inflate(
				com.ixvitia.schoolunionpurchase.R.layout.header_answer_list, null);
		mHolder = new ViewHolder(headerView);
		listview.getRefreshableView().addHeaderView(headerView);
		answerlist = new ArrayList<AnswerModel>();
		adapter = new AnswerListAdapter(this, answerlist);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		// Only top pulls are allowed at first; pulling from the bottom is enabled only after a
		// page reply shows more pages remain.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Sets the label of the bottom loading layout, the one used for loading more answers.
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(com.ixvitia.schoolunionpurchase.R.string.pull_to_load));
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.share).setOnClickListener(this);
		// All loading starts from the detail request; the answer list and answer status follow
		// from its callbacks.
		getQuestionDetail(id);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.answer:
			if (question != null) {
				Intent intent = new Intent(this, AnswerActivity.class);
				intent.putExtra("question", question);
				startActivityForResult(intent, Constants.ACTIVITY_RESULT_ANSWER);
			}
			break;
		case com.ixvitia.schoolunionpurchase.R.id.share:
			if (question != null) {
				// Fixed invitation text used for sharing when there are no answers yet.
				String content = "这个问题还没有人回答。亲，请你大显身手吧~！";
				if (answerlist != null && answerlist.size() > 0) {
					// With answers present, the first answer's summary becomes the shared text.
					AnswerModel answer = answerlist.get(0);
					content = answer.summary;
				}
				ShareWindow share = new ShareWindow(AnswerListActivity.this,
						getResources().getString(com.ixvitia.schoolunionpurchase.R.string.download_url));
				share.setParent(getWindow().getDecorView())
						.setShareId(String.valueOf(id))
						.setShareContent(
								question.title,
								content,
								getResources().getString(com.ixvitia.schoolunionpurchase.R.string.download_url),
								getResources().getString(com.ixvitia.schoolunionpurchase.R.string.share_logo))
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each success resets paging and reloads page 0, whose end stops a pull's spinner; a failure or
	 * an unreadable reply stops it here. onEnd runs after success or failure, and
	 * always refreshes the answer status. The handler flag is true only until the first detail
	 * request ends.
	 */
	private void getQuestionDetail(final int id) {
		XlgRequest request = new XlgRequest("https://api.campus.example/zhihu/v2/qsdetail",
				BaseClient.Method.POST);
		request.putParam("id", id);
		request.request(this, new XlgRequestHandler(this, !isDataInited) {

			@Override
			public void onSuccess(String str) {
				QuestionDetailResponse result = BaseModel.fromJson(str,
						QuestionDetailResponse.class);
				if (result != null) {
					question = result.data;
					// setData also disables the answer button until getAnswerStatus replies.
					mHolder.setData(context, question);
					// With the page back at 0, the list reply replaces the current answers instead
					// of appending to them.
					pageNum = 0;
					getAnswerList(pageNum);
				} else {
					// No list request follows an unparsable reply, so the spinner is stopped here.
					listview.onRefreshComplete();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(context, "获取问题信息失败", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}

			@Override
			public void onEnd() {
				super.onEnd();
				getAnswerStatus(id);
				isDataInited = true;
			}

		});
	}

	private void getAnswerList(int page) {
		XlgRequest request = new XlgRequest("https://api.campus.example/zhihu/v2/aslist",
				BaseClient.Method.POST);
		request.putParam("pageNum", page);
		request.putParam("pageSize", 20);
		request.putParam("id", id);
		request.request(this, new XlgRequestHandler(this, !isDataInited) {

			@Override
			public void onSuccess(String str) {
				AnswerListResponse result = BaseModel.fromJson(str,
						AnswerListResponse.class);
				if (result == null || result.data == null
						|| result.data.pageInfo == null
						|| result.data.list == null) {
					// A missing or malformed page clears the list only for page 0. On a later
					// page, the answers already shown are kept and the next pull asks for it again.
					if (pageNum == 0) {
						answerlist.clear();
						adapter.notifyDataSetChanged();
					} else if (pageNum == page) {
						// Lowered only when pageNum still equals the page this reply was for; a
						// newer request that has moved pageNum on is left alone.
						pageNum--;
					}
				} else {
					if (result != null) {
						// Page 0 replaces the list and later pages append. For example, page 2
						// adds up to 20 answers after the 40 already shown.
						if (pageNum == 0) {
							answerlist.clear();
						}
						// When totalPage is no more than pageNum + REQUEST_LIST_START_ID + 1, no
						// further page exists, so pulling from the bottom is turned off.
						if (result.data.pageInfo.totalPage <= pageNum + Constants.REQUEST_LIST_START_ID + 1) {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						answerlist.addAll(result.data.list);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				// A failed later page is asked for again on the next pull.
				if (page > 0 && pageNum == page) {
					pageNum--;
				}
			}

			@Override
			public void onEnd() {
				super.onEnd();
				// The spinner stops after every list request, whether a pull or a detail reload
				// started it.
				listview.onRefreshComplete();
				// A fresh empty view is inflated and set after every list request, whether it
				// succeeded or failed.
				adapter.setEmptyView(LayoutInflater.from(context).inflate(
						com.ixvitia.schoolunionpurchase.R.layout.layout_empty, null));
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (answerlist == null || answerlist.size() == 0)
			return;
		// The header row was added without data, so clicking it yields a null item and does
		// nothing.
		AnswerModel item = (AnswerModel) parent.getItemAtPosition(position);
		if (item != null) {
			Intent intent = new Intent(this, AnswerDetailActivity.class);
			intent.putExtra("question", question);
			intent.putExtra("id", item.id);
			// Returning with RESULT_OK from this request code reloads the question and answers.
			startActivityForResult(intent, Constants.ACTIVITY_RESULT_AGREE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getQuestionDetail(id);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// A page is requested only while pageNum is not negative; otherwise the spinner is
			// stopped, since no request would end it.
			if (pageNum >= 0) {
				pageNum++;
				getAnswerList(pageNum);
			} else {
				listview.onRefreshComplete();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from answer detail (ACTIVITY_RESULT_AGREE) or answering (ACTIVITY_RESULT_ANSWER) reloads
		// everything.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case Constants.ACTIVITY_RESULT_AGREE:
		case Constants.ACTIVITY_RESULT_ANSWER:
			getQuestionDetail(id);
			break;
		default:
			break;
		}
	}

	private void getAnswerStatus(final int id) {
		XlgRequest request = new XlgRequest("https://api.campus.example/zhihu/v2/answersta",
				BaseClient.Method.POST);
		request.putParam("id", id);
		request.putParam("token",
				LocalCache.getInstance(AnswerListActivity.this).getToken());
		request.request(this, new XlgRequestHandler(this, !isDataInited) {

			@Override
			public void onSuccess(String str) {
				AllResponse.AnswerStatusResponse result = BaseModel.fromJson(str,
						AllResponse.AnswerStatusResponse.class);
				// Answering is enabled only when status is exactly 1; a missing reply, missing
				// data or any other status disables it.
				if (result != null && result.data != null && result.data.status == 1) {
					mHolder.setAnswerStatus(true);
				} else {
					mHolder.setAnswerStatus(false);
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				// A failed status request leaves the answer button enabled.
				mHolder.setAnswerStatus(true);
			}
		});
	}

	/**
	 * Holds the header row's views and fills them from the question detail.
	 */
	private class ViewHolder {
		public TextView question_title;
		public TextView question_detail;
		public TextView answer_num;
		public TextView browse_num;
		public TextView answer;

		public ViewHolder(View view) {
			question_title = (TextView) view
					.findViewById(com.ixvitia.schoolunionpurchase.R.id.question_title);
			question_detail = (TextView) view
					.findViewById(com.ixvitia.schoolunionpurchase.R.id.question_detail);
			answer_num = (TextView) view.findViewById(com.ixvitia.schoolunionpurchase.R.id.answer_num);
			browse_num = (TextView) view.findViewById(com.ixvitia.schoolunionpurchase.R.id.browse_num);
			answer = (TextView) view.findViewById(com.ixvitia.schoolunionpurchase.R.id.answer);
		}

		public void setData(Context context, QuestionModel data) {
			if (data != null) {
				question_title.setText(data.title);
				question_detail.setText(data.content);
				answer_num.setText(data.answer_num + "");
				browse_num.setText(data.browse_num + "");
				// The answer click listener is attached only once a question has loaded.
				answer.setOnClickListener(AnswerListActivity.this);
			}
			// Runs even when data is null, so the button stays disabled until the status reply
			// arrives.
			setAnswerStatus(false);
		}

		/**
		 * true enables the button and shows the prompt to answer; false disables it and shows the
		 * already-answered label.
		 */
		public void setAnswerStatus(boolean enabled) {
			answer.setEnabled(enabled);
			if (enabled) {
				answer.setText("我要回答");
			} else {
				answer.setText("我已回答");
			}

		}
	}

}
