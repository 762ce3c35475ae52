/*
 * Searches schools in one city by typed name and maps the reply into University objects. The body
 * carries cityId at top level and the text under search.schoolName. The reply is parsed only when
 * error_code is 0, taking each object in data.list. run() starts the work asynchronously, on the
 * thread pool from API 11 on.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.University;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索大学列表
 */
public class SearchUniversitysTask extends AsyncTask<Void, Void, List<University>> implements Runnable{
	private final String TAG = "GetUniversitysTask";
	private String inputContext,cityId;

	/**
	 * The city id comes first and the search text second, the reverse of the field declaration
	 * order, so callers must pass them in this order.
	 */
	public SearchUniversitysTask(String cityId,String inputContext) {
		this.inputContext = inputContext;
		this.cityId = cityId;
	}

	@Override
	protected List<University> doInBackground(Void... params) {
		// Null signals failure: no reply, error_code not 0 or absent, or any exception. An empty
		// list means the search ran but found nothing.
		List<University> universitys = null;
		try {
			Map<String, Object> allJsonMap = new HashMap<String, Object>();
			
			Map<String, String> jsonMap = new HashMap<String, String>();
			jsonMap.put("schoolName", inputContext);
			JSONObject searchJson = new JSONObject(jsonMap);
			
			allJsonMap.put("cityId", cityId);
			if (!TextUtils.isEmpty(searchJson.toString())) {
				allJsonMap.put("search", searchJson);
			}
			
			JSONObject all = new JSONObject(allJsonMap);
			String http_return = HttpUtil.SendRequest("https://203.0.113.1/web/home/base/school", all.toString());
			if (TextUtils.isEmpty(http_return)) {
				return universitys;
			}
			JSONObject jsonObject_all = null;
			jsonObject_all = new JSONObject(http_return);
			int error_code = jsonObject_all.optInt("error_code", -1);
			if(error_code != 0){
				return universitys;
			}
			if(jsonObject_all == null && jsonObject_all.length() == 0 ){
				return universitys;
			}
			JSONArray jsonArray_found = null;
			JSONObject jsonObject_data = jsonObject_all.optJSONObject("data");
			jsonArray_found = jsonObject_data.optJSONArray("list");

			universitys = new ArrayList<University>();
			if(jsonArray_found == null || jsonArray_found.length() == 0){
				return universitys;
			}

			// Non-object entries in list are skipped, while a missing school_id or school_name
			// becomes "" instead of dropping the entry. Example: a list of two objects and one
			// number yields two Universities.
			for (int i = 0; i < jsonArray_found.length(); i++) {
				JSONObject jsonObject_found = jsonArray_found.optJSONObject(i);
				if (jsonObject_found == null) {
					continue;
				}
				University university = new University();
				university.setId(jsonObject_found.optString(
						"school_id", ""));
				university.setName(jsonObject_found.optString(
						"school_name", ""));
				universitys.add(university);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取大学列表失败", e);
			e.printStackTrace();
		}
		return universitys;
	}

	
	@SuppressLint("NewApi")
	@Override
	public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 	    }else{
 	    	execute();
 	    }
	}
}
