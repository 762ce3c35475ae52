/*
 * Saves profile changes. Token, city and school are always sent, while sex and year go into the
 * JSON body only when set. doInBackground posts the body and returns the raw reply, or null on an
 * empty reply or an exception. run() launches it in the background.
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
 *	上传用户信息
 */
public class UploadUserInfoTask extends AsyncTask<Void, Void, String> implements Runnable {
	private final String TAG = "UploadUserInfoTask";
	private String token,city,school,year;
	private int sex;
	
	public UploadUserInfoTask(String token,String city,String school,int sex,String year) {
		this.token = token;
		this.city = city;
		this.school = school;
		this.sex = sex;
		this.year = year;
	}

	@Override
	protected String doInBackground(Void... params) {
		String returnValue = null;

		try {
			Map<String, Object> jsonUserInfo = new HashMap<String, Object>();
			jsonUserInfo.put("token", token);
			jsonUserInfo.put("city", city);
			jsonUserInfo.put("school", school);
			// -1 means the sex was not chosen
			if(sex != -1){
				jsonUserInfo.put("sex", sex);
			}
			// An empty or null year is left out as well, so the server only receives the optional
			// fields the user filled in. Example: sex 0 and year "" send token, city, school and
			// sex.
			if(!TextUtils.isEmpty(year)){
				jsonUserInfo.put("year", year);
			}
			JSONObject jsonAll = new JSONObject(jsonUserInfo);	
			
			returnValue = HttpUtil.SendRequest("https://203.0.113.1/web/home/user/update", jsonAll.toString());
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
