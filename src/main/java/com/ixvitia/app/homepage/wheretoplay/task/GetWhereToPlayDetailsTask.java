/*
 * Loads one where-to-play item by id and maps its data object into a WhereToPlay. The server's
 * error_code is kept in a public field, so after the task finishes a caller can tell a server
 * refusal from other null results.
 */
package com.ixvitia.app.homepage.wheretoplay.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.WhereToPlay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 去哪玩详情
 */
public class GetWhereToPlayDetailsTask extends AsyncTask<Void, Void, WhereToPlay> implements Runnable{
	
	private final String TAG = "GetWhereToPlayDetailsTask";
	private String qnw_id;//去哪玩ID
	/**
	 * Holds 0, the default, when the response is empty or the request throws before the code is
	 * read. Otherwise it holds the server's value, or -1 when the key is missing.
	 */
	public int error_code;

	public GetWhereToPlayDetailsTask(String qnw_id) {
		this.qnw_id = qnw_id;
	}

	@Override
	protected WhereToPlay doInBackground(Void... params) {
		
		WhereToPlay whereToPlay = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", qnw_id);
			String str = HttpUtil.SendRequest( "https://203.0.113.10/web/home/qnw/message", new JSONObject(param).toString());
			
			if(TextUtils.isEmpty(str)){
				return whereToPlay;
			}
			
			JSONObject json = new JSONObject(str);
			if (json == null && json.length() == 0){
				return whereToPlay;
			}
			// error_code is stored before the check, so it stays readable even when null is
			// returned.
			error_code = json.optInt("error_code", -1);
			if(error_code!=0){
				return whereToPlay;
			}
			
			JSONObject data = json.optJSONObject("data");
			if (data == null && data.length() == 0) {
				return whereToPlay;
			}
			// Text fields fall back to empty strings, price to 0 and has_card to -1 when absent.
			// Longitude and latitude stay strings.
			whereToPlay = new WhereToPlay();
			whereToPlay.setId(data.optString("id", ""));
			whereToPlay.setTitle(data.optString("title", ""));
			whereToPlay.setAddress(data.optString("address", ""));
			whereToPlay.setContent(data.optString("content", ""));
			whereToPlay.setYuanjia(data.optString("yuanjia", ""));
			whereToPlay.setPrice(data.optDouble("price", 0));
			whereToPlay.setS_img(data.optString("s_img", ""));
			whereToPlay.setB_img(data.optString("b_img", ""));
			whereToPlay.setTelephone(data.optString("telephone", ""));
			whereToPlay.setHas_card(data.optInt("has_card", -1));
			whereToPlay.setOver_time(data.optString("over_time", ""));
			whereToPlay.setLongitude(data.optString("longitude", ""));
			whereToPlay.setLatitude(data.optString("latitude", ""));
				
		} catch (Exception e) {
			SmartLog.w(TAG, "获取去哪玩详情失败", e);
			e.printStackTrace();
		}
		return whereToPlay;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		// From Honeycomb on, the thread pool executor lets this task run concurrently with others.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
