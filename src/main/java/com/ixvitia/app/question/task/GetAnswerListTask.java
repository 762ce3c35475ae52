/*
 * Loads one page of answers for the item identified by id. doInBackground posts id, pageNum and a
 * fixed pageSize of 20 as JSON to the aslist endpoint and parses a non-empty reply into
 * AnswerListResponse. Each page needs a new task, because an AsyncTask runs only once. run() picks
 * the parallel thread pool executor on Honeycomb and later and the plain execute() before that.
 */
package com.ixvitia.app.question.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.AnswerListResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//获取回答列表
public class GetAnswerListTask extends AsyncTask<Void, Void, AnswerListResponse> implements Runnable {

	private final String TAG = "GetAnswerListTask";

	private int id;
	private int page;

	public GetAnswerListTask(int id, int page) {
		this.id = id;
		this.page = page;
	}

	@Override
	protected AnswerListResponse doInBackground(Void... params) {
		// Null signals either an empty reply or a failure during the request or the parsing.
		AnswerListResponse data = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			// page is sent exactly as given; whether paging starts at 0 or 1 is left to the
			// server.
			map.put("pageNum", page);
			// Fixed page size: page 3 asks the server for entries 41 to 60 only if the server
			// counts pages from 1.
			map.put("pageSize", 20);
			String url = "https://api.campus-qa.example/zhihu/v2/aslist";
			String res = HttpUtil.SendRequest(url, new JSONObject(map).toString());
			if (!TextUtils.isEmpty(res)) {
				data = AnswerListResponse.fromJson(res, AnswerListResponse.class);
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

}
