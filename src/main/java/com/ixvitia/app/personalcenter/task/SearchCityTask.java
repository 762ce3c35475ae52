/*
 * Looks up cities whose name matches typed text and turns the server's JSON reply into City
 * objects. doInBackground nests the text as search.cityName, posts it, and reads data.list only
 * when error_code is 0. run() launches the task on the thread pool where the platform allows.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索城市列表
 */
public class SearchCityTask extends AsyncTask<Void, Void, List<City>> implements Runnable{
	private final String TAG = "GetAllCityTask";
	private String inputContext;

	public SearchCityTask(String inputContext) {
		this.inputContext = inputContext;
	}

	@Override
	protected List<City> doInBackground(Void... params) {
		// Null means no reply, a nonzero or missing error_code, or an exception; an empty list
		// means success with list absent or empty; otherwise there is one City per object entry.
		List<City> allCity = null;
		try {
			Map<String, Object> allJsonMap = new HashMap<String, Object>();
			
			Map<String, String> jsonMap = new HashMap<String, String>();
			jsonMap.put("cityName", inputContext);
			JSONObject searchJson = new JSONObject(jsonMap);
			
			if (!TextUtils.isEmpty(searchJson.toString())) {
				allJsonMap.put("search", searchJson);
			}
			
			JSONObject all = new JSONObject(allJsonMap);
			String http_return = HttpUtil.SendRequest("https://203.0.113.1/web/home/base/search_city", all.toString());
			if (TextUtils.isEmpty(http_return)) {
				return allCity;
			}
			JSONObject jsonObject_all = null;
			jsonObject_all = new JSONObject(http_return);
			// A missing error_code reads as -1, so a reply without it is treated as a failure and
			// yields null.
			int error_code = jsonObject_all.optInt("error_code", -1);
			if(error_code != 0){
				return allCity;
			}
			if(jsonObject_all == null && jsonObject_all.length() == 0 ){
				return allCity;
			}
			JSONArray jsonArray_found = null;
			JSONObject jsonObject_data = jsonObject_all.optJSONObject("data");
			jsonArray_found = jsonObject_data.optJSONArray("list");

			allCity = new ArrayList<City>();
			if(jsonArray_found == null || jsonArray_found.length() == 0){
				return allCity;
			}

			// Non-object entries are skipped, and a missing city_name or city_id becomes "".
			// Example: list [{"city_id":"5"}, 3] gives one City with id "5" and name "".
			for (int i = 0; i < jsonArray_found.length(); i++) {
				JSONObject jsonObject_found = jsonArray_found.optJSONObject(i);
				if (jsonObject_found == null) {
					continue;
				}
				City city = new City();
				city.setName(jsonObject_found.optString(
						"city_name", ""));
				city.setId(jsonObject_found.optString(
						"city_id", ""));
				allCity.add(city);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取搜索城市失败", e);
			e.printStackTrace();
		}
		return allCity;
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
