/*
 * Posts a new question. doInBackground sends title, content and token as a JSON body to the
 * question endpoint and parses a non-empty reply into AskResponse. The result reaches
 * onPostExecute through AsyncTask. run() starts the task, using the thread pool executor on
 * Honeycomb and later so it does not wait behind other AsyncTasks, and the plain serial execute()
 * on older versions.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.AskResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//发布提问
public class AskTask extends AsyncTask<Void, Void, AskResponse> implements Runnable {

	private final String TAG = "AskTask";

	private String title;
	private String content;
	private String token;

	public AskTask(String title, String content, String token) {
		this.title = title;
		this.content = content;
		this.token = token;
	}

	@Override
	protected AskResponse doInBackground(Void... params) {
		// Returned as null when the server sends nothing or when sending or parsing throws; a
		// caller cannot tell these cases apart.
		AskResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title);
			map.put("token", token);
			map.put("content", content);
			String url = "https://api.campus-qa.example/zhihu/v2/question";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = AskResponse.fromJson(res, AskResponse.class);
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
		// Starting the same instance twice throws IllegalStateException, so each submission needs
		// a new AskTask.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

}
