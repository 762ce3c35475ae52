/*
 * Fetches one question's detail by posting its id as JSON to the qsdetail endpoint and parsing a
 * non-empty reply into QuestionDetailResponse. The request and the parsing happen in
 * doInBackground off the main thread, and the outcome, possibly null, is handed to onPostExecute.
 * run() launches the task on the thread pool executor on Honeycomb and later, or through execute()
 * on older releases.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.QuestionDetailResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取问题详情
public class GetQuestionDetailTask extends AsyncTask<Void, Void, QuestionDetailResponse> implements Runnable {

	private final String TAG = "GetQuestionDetailTask";

	private int id;

	public GetQuestionDetailTask(int id) {
		this.id = id;
	}

	@Override
	protected QuestionDetailResponse doInBackground(Void... params) {
		// Returned unchanged as null when the reply is empty or anything throws.
		QuestionDetailResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Sent as a JSON number, since the boxed int is written without quotes.
			map.put("id", id);
			String url = "https://api.campus-qa.example/zhihu/v2/qsdetail";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = QuestionDetailResponse.fromJson(res, QuestionDetailResponse.class);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取回答列表失败", e);
			e.printStackTrace();
		}
		return data;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// Each instance can be started once only; a repeated run() throws IllegalStateException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

}
