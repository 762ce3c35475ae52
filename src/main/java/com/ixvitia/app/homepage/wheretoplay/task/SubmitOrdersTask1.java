/*
 * Submits a where-to-play order to the same submit endpoint as SubmitOrdersTask, but with a flat
 * body. The booker's name and telephone are top-level fields, and no contact array or card is
 * sent. The result is the raw response text, or null when it is empty or the request throws.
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
 * 去哪玩提交订单
 */
public class SubmitOrdersTask1  extends AsyncTask<Void, Void, String>  implements Runnable{
	
	public int error_code;
	private final String TAG = "SubmitOrdersTask1";
	private String token;
	private String qnw_id;//id
	private String title;
	private String over_time;//有效期
	private double counts;//金额
	private String remark;//留言
	private int nums;//数目
	private String name;
	private String telephone;

	public SubmitOrdersTask1( String token, String qnw_id, String title, String over_time, 
			String remark, double counts, int nums, String name, String telephone) {
		this.token = token;
		this.qnw_id = qnw_id;
		this.title = title;
		this.over_time = over_time;
		this.counts = counts;
		this.remark = remark;
		this.nums = nums;
		this.name = name;
		this.telephone = telephone;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		String str = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("token", token);
			param.put("qnw_id", qnw_id);
			param.put("title", title);
			param.put("over_time", over_time);
			// counts and nums go in as JSON numbers, taken unchanged from the constructor.
			param.put("counts", counts);
			param.put("nums", nums);
			// A null or empty remark becomes a fixed default text, so a blank remark is never
			// sent.
			if(TextUtils.isEmpty(remark)){
				param.put("remark", "无");
			}else{
				param.put("remark", remark);
			}
			param.put("name", name);
			param.put("telephone", telephone);
			
			str = HttpUtil.SendRequest("https://203.0.113.10/web/home/order/submit", new JSONObject(param).toString());
			// An empty reply and a thrown exception both end as null, so callers cannot tell them
			// apart from the result.
			if(TextUtils.isEmpty(str)){
				str = null;
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "提交订单失败", e);
			e.printStackTrace();
		}
		return str;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		// From Honeycomb on, the thread pool executor lets this task run beside others; start each
		// instance once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
