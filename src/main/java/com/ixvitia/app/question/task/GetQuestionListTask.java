/*
 * Loads one page of questions of a given type. doInBackground posts type, pageNum and a fixed
 * pageSize of 20 as JSON to the qslist endpoint and parses a non-empty reply into
 * QuestionListResponse, whose items QuestionListAdapter displays. A new task is needed for every
 * page or refresh, because an AsyncTask can execute once. run() uses the thread pool executor on
 * Honeycomb and later, and execute() before that.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.QuestionListResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取问题列表
public class GetQuestionListTask extends AsyncTask<Void, Void, QuestionListResponse> implements Runnable {

	private final String TAG = "GetQuestionListTask";

	private int type;
	private int page;

	public GetQuestionListTask(int type, int page) {
		this.type = type;
		this.page = page;
	}

	@Override
	protected QuestionListResponse doInBackground(Void... params) {
		// Null when the reply is empty or the request or parsing throws, so callers must check it
		// before reading items.
		QuestionListResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", type);
			// The page number goes to the server as given, with no range check here.
			map.put("pageNum", page);
			// Page size is fixed at 20, so a page with fewer than 20 items can tell a caller it
			// has reached the end.
			map.put("pageSize", 20);
			String url = "https://api.campus-qa.example/zhihu/v2/qslist";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = QuestionListResponse.fromJson(res, QuestionListResponse.class);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取问题列表失败", e);
			e.printStackTrace();
		}
		return data;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

}
