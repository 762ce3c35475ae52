/*
 * Fetches the detail of one answer by posting its id as JSON to the asdetail endpoint and parsing
 * a non-empty reply into AnswerDetailResponse. The work runs in doInBackground, and the parsed
 * object, or null on failure, is passed on to onPostExecute. run() starts the task on the parallel
 * thread pool on Honeycomb and later, and with execute() on earlier versions.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.AnswerDetailResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取回答详情
public class GetAnswerDetailTask extends AsyncTask<Void, Void, AnswerDetailResponse> implements Runnable {

	private final String TAG = "GetAnswerDetailTask";

	private int id;

	public GetAnswerDetailTask(int id) {
		this.id = id;
	}

	@Override
	protected AnswerDetailResponse doInBackground(Void... params) {
		// Null when the reply is empty or when an exception occurs; otherwise the parsed response.
		AnswerDetailResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// The int id is boxed, so JSONObject writes it as a JSON number, not a string.
			map.put("id", id);
			String url = "https://api.campus-qa.example/zhihu/v2/asdetail";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = AnswerDetailResponse.fromJson(res, AnswerDetailResponse.class);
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
		// A given instance can run only once, since a second execute throws IllegalStateException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

}
