/*
 * Registers a new account. All six constructor values (phone, password, verification code, city,
 * school and year) go into one JSON body under fixed keys, are posted from doInBackground, and the
 * raw reply is returned. Unlike login, every field is put into the body with no emptiness check.
 * run() starts the task asynchronously, and each instance can be run only once.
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
 *	注册
 */
public class RegisteredTask extends AsyncTask<Void, Void, String> implements Runnable {
	private final String TAG = "RegisteredTask";
	private String telphone,password,code,city,school,year;
	
	public RegisteredTask(String telphone,String password,String code,String city,String school,String year) {
		this.telphone = telphone;
		this.password = password;
		this.code = code;
		this.city = city;
		this.school = school;
		this.year = year;
	}

	@Override
	protected String doInBackground(Void... params) {
		String returnValue = null;

		try {
			Map<String, Object> jsonUserInfo = new HashMap<String, Object>();
			jsonUserInfo.put("telephone", telphone);
			jsonUserInfo.put("password", password);
			jsonUserInfo.put("code", code);
			jsonUserInfo.put("city", city);
			jsonUserInfo.put("school", school);
			jsonUserInfo.put("year", year);
			
			JSONObject jsonAll = new JSONObject(jsonUserInfo);	
			
			// A reply of "" is turned into null, so the result is either non-empty text or null,
			// never an empty string.
			returnValue = HttpUtil.SendRequest("https://203.0.113.1/web/home/user/register", jsonAll.toString());
			if (TextUtils.isEmpty(returnValue)) {
				returnValue = null;
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "注册失败", e);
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
