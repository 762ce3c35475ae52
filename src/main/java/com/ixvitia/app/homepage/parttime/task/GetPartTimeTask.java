/*
 * Fetches one page of part-time job listings for a city on a background thread, optionally
 * filtered by type and area, and turns each JSON entry into a PartTime carrying a WorkType and a
 * SignUpInfo. The constructor fixes the query, run() starts the task, and doInBackground builds
 * the request body, sends it and parses the reply into the list that AsyncTask hands to its result
 * callbacks. error_code is a public field that the worker thread sets from the server's reply.
 */
package com.ixvitia.app.homepage.parttime.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.PartTime;
import com.ixvitia.app.data.entity.SignUpInfo;
import com.ixvitia.app.data.entity.WorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *Description:兼职列表信息请求
 */
public class GetPartTimeTask extends AsyncTask<Void, Void, List<PartTime>> implements Runnable {

	private final String TAG = "GetPartTimeTask";
	//城市
	private String cityId;
	//分类
	private String typeId;
	//地区
	private String areaId;
	//页码
	private int pageNum;
	//错误代码
	public int error_code;
	
	
	/**
	 * An AsyncTask instance can be executed only once, so each page or filter change needs a new
	 * task built with its own arguments.
	 */
	public GetPartTimeTask(String cityId, String typeId, String areaId, int pageNum) {
		this.cityId = cityId;
		this.typeId = typeId;
		this.areaId = areaId;
		this.pageNum = pageNum;
	}

	/**
	 * Returns null when no response arrives, when error_code is not 0, when the list is missing or
	 * empty, or when parsing fails before the list exists. Once the list exists, a failure returns
	 * the items parsed so far.
	 */
	@Override
	protected List<PartTime> doInBackground(Void... params) {
		List<PartTime> listData = null;
		try {
			
			// The body holds cityId, a nested search object with only the non-empty filters,
			// pageNum as a string and a fixed page size of 20; for example typeId "3" with an
			// empty areaId gives search {"typeId":"3"}.
			Map<String, Object> postData = new HashMap<String, Object>();
			Map<String, String> search = new HashMap<String,String>();
			if (!TextUtils.isEmpty(typeId)) {
				search.put("typeId", typeId);
			}
			if (!TextUtils.isEmpty(areaId)) {
				search.put("areaId", areaId);
			}
			JSONObject jsonObject = new JSONObject(search);
			postData.put("cityId", cityId);
			// A JSONObject's text is at least "{}", so search is sent even when both filters are
			// empty.
			if(!TextUtils.isEmpty(jsonObject.toString())){
				postData.put("search", jsonObject);
			}
			// Page numbers go out as decimal text, so 2 becomes "2".
			postData.put("pageNum", pageNum+"");
			postData.put("pageSize","20");
			
			String strResult = HttpUtil.SendRequest("https://203.0.113.10/web/home/Zjz/parttime_list", new JSONObject(postData).toString());
			if (TextUtils.isEmpty(strResult)) {
				return listData;
			}
			
			JSONObject jsonRoot = new JSONObject(strResult);
			// A reply without error_code reads as -1 and is treated as a failure, the same as any
			// non-zero code.
			error_code = jsonRoot.optInt("error_code", -1);
			if (error_code != 0) {
				return null;
			}
			if (jsonRoot == null && jsonRoot.length() == 0) {
				return null;
			}
			JSONArray jArray = jsonRoot.optJSONObject("data").optJSONArray("list");
			listData = new ArrayList<PartTime>();
			if (jArray == null || jArray.length() == 0) {
				return null;
			}
			for (int index = 0; index < jArray.length(); index++) {
				// Entries that are not JSON objects come back as null here and are skipped.
				JSONObject jsonTemp = jArray.optJSONObject(index);
				if (jsonTemp != null) {
					PartTime temp = new PartTime();
					temp.setId(jsonTemp.optString("id", ""));
					
					temp.setContent(jsonTemp.optString("content", ""));
					temp.setTime(jsonTemp.optString("time", ""));
					temp.setEndtime(jsonTemp.optString("endtime", ""));
					temp.setStarttime(jsonTemp.optString("starttime", ""));
					temp.setTitle(jsonTemp.optString("title", ""));
					temp.setLabel(jsonTemp.optString("label", ""));
					// Missing numeric fields default to -1 and missing text fields to "".
					temp.setStatus(jsonTemp.optInt("status", -1));
					temp.setRecommend(jsonTemp.optInt("recommend", -1));
					temp.setPoster_name(jsonTemp.optString("poster_name", ""));
					temp.setSex(jsonTemp.optString("sex", ""));
					temp.setArea_name(jsonTemp.optString("area_name", ""));
					temp.setSalary(jsonTemp.optString("salary", ""));
					temp.setPayment(jsonTemp.optString("payment", ""));
					temp.setPopulation(jsonTemp.optInt("population", -1));
					temp.setRequirement(jsonTemp.optString("requirement", ""));
					
					// getJSONObject throws when zjz_type or way_msg is missing, which ends the
					// loop and leaves only the entries before this one in the list.
					JSONObject jsonType = jsonTemp.getJSONObject("zjz_type");
					WorkType type = new WorkType();
					type.setName(jsonType.optString("type_name", ""));
					type.setId(jsonType.optString("type_id", ""));
					type.setColor(jsonType.optString("type_color", ""));
					temp.setWorkType(type);
					
					JSONObject jsonSign = jsonTemp.getJSONObject("way_msg");
					SignUpInfo signup = new SignUpInfo();
					signup.setContact(jsonSign.optString("contact", ""));
					signup.setTell(jsonSign.optString("tell", ""));
					signup.setSmsphone(jsonSign.optString("smsphone", ""));
					signup.setSmsnote(jsonSign.optString("smsnote", ""));
					temp.setSignUpInfo(signup);
					
					// The entry is added only after both nested objects are read, so the list
					// never holds a half-filled PartTime.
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
		// From API 11, plain execute runs tasks one after another, so the thread pool executor is
		// used to let this task run alongside others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			execute(new Void[] {});
		}
	}

}
