/*
 * Loads the job categories offered in a city and maps each entry of data.list to a WorkType with
 * an id, name and color. The constructor fixes the city, run() starts the task on the thread pool
 * where available, and doInBackground posts the city id, parses the reply and returns the list to
 * AsyncTask's result callbacks.
 */
package com.ixvitia.app.homepage.parttime.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.WorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *Description:工作种类请求
 */
public class GetWorkTypeTask extends AsyncTask<Void, Void, List<WorkType>> implements Runnable {

	private final String TAG = "GetWorkTypeTask";
	//城市id
	private String cityId;
	
	public GetWorkTypeTask(String cityId) {
		this.cityId = cityId;
	}

	@Override
	protected List<WorkType> doInBackground(Void... params) {
		List<WorkType> listData = null;
		try {
			
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("cityId", cityId);
			// No response or an empty one returns null before any list is built.
			String strResult = HttpUtil.SendRequest("https://203.0.113.10/web/home/Zjz/type_list", new JSONObject(postData).toString());
			if (TextUtils.isEmpty(strResult)) {
				return listData;
			}
			
			JSONObject jsonRoot = new JSONObject(strResult);
			if (jsonRoot == null && jsonRoot.length() == 0) {
				return listData;
			}
			JSONArray jArray = jsonRoot.optJSONObject("data").optJSONArray("list");
			// Once the list exists, an exception while reading entries returns the types added
			// before it.
			listData = new ArrayList<WorkType>();
			if (jArray == null && jArray.length() == 0) {
				return null;
			}
			for (int index = 0; index < jArray.length(); index++) {
				// Entries that are not JSON objects are skipped.
				JSONObject jsonTemp = jArray.optJSONObject(index);
				if (jsonTemp != null) {
					WorkType temp = new WorkType();
					// Missing fields become "", so callers can receive a WorkType with an empty id
					// or color.
					temp.setId(jsonTemp.optString("id", ""));
					temp.setName(jsonTemp.optString("name", ""));
					temp.setColor(jsonTemp.optString("color", ""));
					listData.add(temp);
				}
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取工作类型列表失败", e);
			e.printStackTrace();
		}
		return listData;
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		// From API 11 the thread pool executor lets this request run alongside other tasks instead
		// of queuing behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			execute(new Void[] {});
		}
	}

}
