/*
 * Loads the areas of a city, narrowed by a plate id, and maps each list entry to a Region in the
 * background. The constructor fixes both ids, run() starts the task, and doInBackground posts
 * them, reads data.list from the reply and fills the list returned to AsyncTask's result
 * callbacks.
 */
package com.ixvitia.app.homepage.parttime.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *Description:所选城市地区列表请求
 */
public class GetReginTask extends AsyncTask<Void, Void, List<Region>> implements Runnable {

	private final String TAG = "GetReginTask";
	//城市id
	private String cityId;
	//板块id
	private String plateId;
	
	public GetReginTask(String cityId,String plateId) {
		this.cityId = cityId;
		this.plateId = plateId;
	}

	@Override
	protected List<Region> doInBackground(Void... params) {
		// Returns null when no response arrives, data is missing or its list is missing or empty. A
		// failure while reading list items returns the regions added so far.
		List<Region> listData = null;
		try {
			
			// Both ids are posted exactly as given, with no check for empty values.
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("cityId", cityId);
			postData.put("plateId", plateId);
			String strResult = HttpUtil.SendRequest("https://203.0.113.10/web/home/base/get_area", new JSONObject(postData).toString());
			if (TextUtils.isEmpty(strResult)) {
				return listData;
			}
			
			JSONObject jsonRoot = new JSONObject(strResult);
			if (jsonRoot == null && jsonRoot.length() == 0) {
				return listData;
			}
			JSONArray jArray = jsonRoot.optJSONObject("data").optJSONArray("list");
			// The list is created before the emptiness check, so an exception after this point
			// returns the regions already added.
			listData = new ArrayList<Region>();
			if (jArray == null || jArray.length() == 0) {
				return null;
			}
			for (int index = 0; index < jArray.length(); index++) {
				// Entries that are not JSON objects are skipped.
				JSONObject jsonTemp = jArray.optJSONObject(index);
				if (jsonTemp != null) {
					Region temp = new Region();
					// Missing fields become "", so a Region can have an empty id or name.
					temp.setId(jsonTemp.optString("area_id", ""));
					temp.setName(jsonTemp.optString("area_name", ""));
					listData.add(temp);
				}
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取所选城市地区列表失败", e);
			e.printStackTrace();
		}
		return listData;
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		// The thread pool executor lets this task run in parallel from API 11; older platforms use
		// plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			execute(new Void[] {});
		}
	}

}
