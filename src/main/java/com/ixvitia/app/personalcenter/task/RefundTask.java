/*
 * Sends a refund request for one order. The token and order id are packed into a JSON body, posted
 * in doInBackground, and the server's reply text comes back unparsed. run() starts the task off
 * the main thread, using the thread pool on API 11 and above.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	退款
 */
public class RefundTask extends AsyncTask<Void, Void, String> implements Runnable{
	private final String TAG = "RefundTask";
	private String token,order_id;
	
	public RefundTask(String token,String order_id) {
		this.order_id = order_id;
		this.token = token;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null if building the body or sending it throws; the exception is logged and
		// swallowed rather than passed to the caller.
		String returnValue = null;

		try {
			Map<String, Object> jsonUserInfo = new HashMap<String, Object>();
			jsonUserInfo.put("token", token);
			jsonUserInfo.put("order_id", order_id);
			
			JSONObject jsonAll = new JSONObject(jsonUserInfo);	
			
			returnValue = HttpUtil.SendRequest("https://203.0.113.1/web/home/order/get_phone", jsonAll.toString());
			if (TextUtils.isEmpty(returnValue)) {
				returnValue = null;
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取验证码失败", e);
			e.printStackTrace();
		}
		
		return returnValue;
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
