/*
 * Requests the play types for a city and turns each object in data.list into a PlayType holding an
 * id and a name. An empty response gives null. Otherwise the result is the list built so far,
 * skipping entries that are not objects.
 */
package com.ixvitia.app.homepage.wheretoplay.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.PlayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 去哪玩类型列表
 */
public class GetPlayTypeTask extends AsyncTask<Void, Void, List<PlayType>> implements Runnable{
	
	private final String TAG = "GetPlayTypeTask";
	private String cityId;//城市ID

	public GetPlayTypeTask(String cityId) {
		this.cityId = cityId;
	}

	@Override
	protected List<PlayType> doInBackground(Void... params) {
		
		// The list is created only after data.list has been read. So any exception before that
		// point, including a missing data object, returns null, while a later one returns what was
		// already added.
		List<PlayType> list = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("cityId", cityId);
			String str = HttpUtil.SendRequest("https://203.0.113.10/web/home/qnw/get_type", new JSONObject(param).toString());
			
			if(TextUtils.isEmpty(str)){
				return list;
			}
			
			JSONObject json = new JSONObject(str);
			if (json == null && json.length() == 0){
				return list;
			}
			
			JSONArray array = json.optJSONObject("data").optJSONArray("list");
			list = new ArrayList<PlayType>();
			if (array == null && array.length() == 0) {
				return list;
			}
			// Entries that are not JSON objects are skipped, so the result can be shorter than the
			// array; for example [{…}, 5, {…}] yields two PlayTypes.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj == null){
					continue;
				}
				PlayType playType = new PlayType();
				// A missing type_id or type_name becomes an empty string rather than null.
				playType.setId(obj.optString("type_id", ""));
				playType.setName(obj.optString("type_name", ""));
				
				list.add(playType);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取去哪玩类型列表失败", e);
			e.printStackTrace();
		}
		return list;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		// Uses the thread pool executor from Honeycomb on so the request does not queue behind
		// other tasks.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
