/*
 * Fetches one order's details by id and token and maps the JSON data object into an Order. When
 * qnw_obj is present it also attaches a short WhereToPlay. The result is null for an empty
 * response, a parse failure before the Order exists, or a non-zero error_code.
 */
package com.ixvitia.app.homepage.wheretoplay.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.app.data.entity.WhereToPlay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 去哪玩订单详情
 */
public class GetOrderdetailsTask  extends AsyncTask<Void, Void, Order>  implements Runnable{
	
	private final String TAG = "GetOrderdetailsTask";
	private String id;
	private String token;

	public GetOrderdetailsTask( String id, String token) {
		this.id = id;
		this.token = token;
	}

	@Override
	protected Order doInBackground(Void... params) {
		
		Order order = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", id);
			param.put("token", token);
			String str = HttpUtil.SendRequest("https://203.0.113.10/web/home/order/message", new JSONObject(param).toString());
			if(TextUtils.isEmpty(str)){
				order = null;
			}else{
				JSONObject json = new JSONObject(str);
				// A missing error_code counts as -1, so only an explicit 0 goes on to build the
				// Order.
				int error_code = json.optInt("error_code", -1);
				if(error_code != 0){
					return null;
				}
				
				order = new Order();
				JSONObject data = json.optJSONObject("data");
				// The server key is "nums" while the setter is setNum. Missing text fields become
				// empty strings.
				String num = data.optString("nums", "");
				order.setNum(num);
				String order_num = data.optString("order_num", "");
				order.setOrder_num(order_num);
				// counts is read as a double and falls back to 0 when absent.
				double price = data.optDouble("counts", 0);
				order.setCounts(price);
				String remark = data.optString("remark", "");
				// A missing or empty remark is replaced with a fixed default text, so the Order
				// never holds an empty remark.
				if(TextUtils.isEmpty(remark)){
					remark = "无";
				}
				order.setRemark(remark);
				
				// status falls back to -1 when the server omits it.
				int status = data.optInt("status", -1);
				order.setStatus(status);
				order.setUserName(data.optString("name", ""));
				order.setUserTel(data.optString("telephone", ""));
				
				// Without qnw_obj, setWhereToPlay is never called. When it is present, the
				// WhereToPlay carries only title, id, over_time and s_img.
				JSONObject qnw = data.optJSONObject("qnw_obj");
				WhereToPlay whereToPlay = new WhereToPlay();
				if(qnw != null){
					whereToPlay.setTitle(qnw.optString("title", ""));
					whereToPlay.setId(qnw.optString("qnw_id", ""));
					whereToPlay.setOver_time(qnw.optString("over_time", ""));
					whereToPlay.setS_img(qnw.optString("s_img", ""));
					order.setWhereToPlay(whereToPlay);
				}
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取订单详情失败", e);
			e.printStackTrace();
		}
		return order;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		// The thread pool executor lets this task run beside others from Honeycomb on; the
		// instance must be started only once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
