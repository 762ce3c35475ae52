/*
 * Changes the account's phone number. The new number, session token, verification code and
 * password go into a JSON body, are posted from doInBackground, and the reply text is returned.
 * run() starts the task, on the thread pool from API 11 on; a null result means the call threw or
 * got an empty reply.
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
 *	修改手机号码
 */
public class UpdatePhoneNumTask extends AsyncTask<Void, Void, String> implements Runnable {
	private final String TAG = "UpdatePhoneNumTask";
	private String newphone,token,code,password;
	
	/**
	 * The parameter order is new number, token, code, password. All four are strings sent with no
	 * checks, so swapped arguments reach the server unnoticed.
	 */
	public UpdatePhoneNumTask(String newphone,String token,String code,String password) {
		this.newphone = newphone;
		this.token = token;
		this.code = code;
		this.password = password;
	}

	@Override
	protected String doInBackground(Void... params) {
		String returnValue = null;

		try {
			Map<String, Object> jsonUserInfo = new HashMap<String, Object>();
			jsonUserInfo.put("newphone", newphone);
			jsonUserInfo.put("token", token);
			jsonUserInfo.put("code", code);
			jsonUserInfo.put("password", password);
			
			JSONObject jsonAll = new JSONObject(jsonUserInfo);	
			
			returnValue = HttpUtil.SendRequest("https://203.0.113.1/web/home/user/change_phone", jsonAll.toString());
			if (TextUtils.isEmpty(returnValue)) {
				returnValue = null;
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "修改手机号码失败", e);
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
