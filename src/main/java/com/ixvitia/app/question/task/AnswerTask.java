/*
 * Publishes an answer. doInBackground sends token, content and id as one JSON body to the answer
 * endpoint and parses a non-empty reply into AnswerResponse, which AsyncTask then delivers to
 * onPostExecute. Implementing Runnable lets a caller start the task through run(). On Honeycomb
 * and later, run() uses THREAD_POOL_EXECUTOR, so the task runs in parallel with other tasks
 * instead of in the default serial queue.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.AnswerResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//发布回答
public class AnswerTask extends AsyncTask<Void, Void, AnswerResponse> implements Runnable {

	private final String TAG = "AnswerTask";

	private String content;
	private String token;
	private int id;

	public AnswerTask(String content, String token, int id) {
		this.content = content;
		this.token = token;
		this.id = id;
	}

	@Override
	protected AnswerResponse doInBackground(Void... params) {
		// Stays null on an empty reply or on any exception, so callers must treat null as failure.
		AnswerResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", token);
			map.put("content", content);
			map.put("id", id);
			String url = "https://api.campus-qa.example/zhihu/v2/answer";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = AnswerResponse.fromJson(res, AnswerResponse.class);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "发布问题失败", e);
			e.printStackTrace();
		}
		return data;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// Like any AsyncTask, it can be started only once; calling run() a second time throws
		// IllegalStateException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}
}
