/*
 * Sends the city name in the background and turns the raw reply into a SimpleResponse through
 * SimpleResponse.fromJson; run() starts it on the thread pool where the platform allows.
 */
package com.ixvitia.app.homepage.parttime.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.model.SimpleResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *Description:兼职小类请求
 */
public class GetPartTimeType extends AsyncTask<Void, Void, SimpleResponse> implements Runnable {

	private final String TAG = "GetPartTimeType";
	//所在城市
	private String city;
	
	public GetPartTimeType(String city) {
		this.city = city;
	}

	@Override
	protected SimpleResponse doInBackground(Void... params) {
		SimpleResponse temp = null;
		try {
			
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("cityName", city);
			// An empty reply leaves the result null, and any exception while sending or parsing is
			// logged and also yields null.
			String strResult = HttpUtil.SendRequest("https://api.example/zjz/v2/type", new JSONObject(postData).toString());
			if (!TextUtils.isEmpty(strResult)) {
				temp = SimpleResponse.fromJson(strResult, SimpleResponse.class);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "发布问题失败", e);
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		// The thread pool lets this request run in parallel from API 11, where plain execute would
		// queue it behind other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			execute(new Void[] {});
		}
	}

}
