/*
 * Cancels an order by sending its id and token as a JSON body on a background thread. The task's
 * result is the raw response text, or null when the response is empty or the request throws. The
 * response is not parsed here.
 */
package com.ixvitia.app.homepage.wheretoplay.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 取消订单
 */
public class CancelOrderTask  extends AsyncTask<Void, Void, String>  implements Runnable{
	
	private final String TAG = "GetOrderdetailsTask";
	private String orderId; //订单id
	private String token;

	public CancelOrderTask( String orderId, String token) {
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		// Stays null if SendRequest throws, so a failed request and an empty reply give the same
		// result.
		String str = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", orderId);
			param.put("token", token);
			str = HttpUtil.SendRequest("https://203.0.113.10/web/home/order/cancel", new JSONObject(param).toString());
			
			if(TextUtils.isEmpty(str)){
				str = null;
			}
			
		} catch (Exception e) {
			SmartLog.w(TAG, "获取去哪玩类型列表失败", e);
			e.printStackTrace();
		}
		return str;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
