/*
 * Fetches one page of where-to-play items for a city, optionally narrowed by type and area, and
 * maps each object in data.list to a WhereToPlay. Null stands for an empty response, a non-zero
 * error_code, an empty or missing list, or a failure before the list is created. The server code
 * is also exposed in a public field.
 */
package com.ixvitia.app.homepage.wheretoplay.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.WhereToPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 去哪玩列表
 */
public class GetWhereToPlayListTask extends AsyncTask<Void, Void, List<WhereToPlay>> implements Runnable{
	
	private final String TAG = "GetWhereToPlayTask";
	private String cityId;//城市ID
	private String typeId;//类型ID
	private String areaId;//商圈ID
	private int pageNum;
	/**
	 * The last server error_code, -1 when the key is absent, and 0 if the request never reached
	 * that point.
	 */
	public int error_code;

	public GetWhereToPlayListTask(String cityId, String typeId, String areaId,
			int pageNum) {
		super();
		this.cityId = cityId;
		this.typeId = typeId;
		this.areaId = areaId;
		this.pageNum = pageNum;
	}

	@Override
	protected List<WhereToPlay> doInBackground(Void... params) {
		
		List<WhereToPlay> list = null;
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			Map<String, String> search = new HashMap<String,String>();
			// typeId and areaId go into the nested search object only when non-empty, so a blank
			// filter is left out rather than sent as an empty value.
			if(!TextUtils.isEmpty(typeId)){
				search.put("typeId",typeId);
			}
			if(!TextUtils.isEmpty(areaId)){
				search.put("areaId",areaId);
			}
			JSONObject searchJson = new JSONObject(search);
			param.put("cityId", cityId);
			// JSONObject.toString() gives at least "{}", so search is always sent, as an empty
			// object when no filter is set.
			if(!TextUtils.isEmpty(searchJson.toString())){
				param.put("search", searchJson);
			}
			// pageNum is sent as a string and the page size is fixed at 20, so callers step
			// pageNum to move through the results.
			param.put("pageNum", pageNum+"");
			param.put("pageSize", "20");
			String str = HttpUtil.SendRequest( "https://203.0.113.10/web/home/qnw/get_list", new JSONObject(param).toString());
			
			if(TextUtils.isEmpty(str)){
				return null;
			}
			JSONObject json = new JSONObject(str);
			// The code is stored before it is checked, so callers can read it even after a null
			// result.
			error_code = json.optInt("error_code", -1);
			if(error_code!=0){
				return null;
			}
			if (json == null && json.length() == 0){
				return null;
			}
			
			JSONArray array = json.optJSONObject("data").optJSONArray("list");
			list = new ArrayList<WhereToPlay>();
			// An empty page returns null, not an empty list, so null here also means the page held
			// no items.
			if (array == null || array.length() == 0) {
				return null;
			}
			// Entries that are not objects are skipped, so a page can yield fewer items than the
			// array holds.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj == null){
					continue;
				}
				WhereToPlay whereToPlay = new WhereToPlay();
				whereToPlay.setId(obj.optString("id", ""));
				whereToPlay.setTitle(obj.optString("title", ""));
				whereToPlay.setAddress(obj.optString("address", ""));
				whereToPlay.setContent(obj.optString("content", ""));
				whereToPlay.setYuanjia(obj.optString("yuanjia", ""));
				whereToPlay.setPrice(obj.optDouble("price", 0));
				whereToPlay.setS_img(obj.optString("s_img", ""));
				whereToPlay.setB_img(obj.optString("b_img", ""));
				whereToPlay.setTelephone(obj.optString("telephone", ""));
				whereToPlay.setHas_card(obj.optInt("has_card", -1));
				whereToPlay.setOver_time(obj.optString("over_time", ""));
				whereToPlay.setLongitude(obj.optString("longitude", ""));
				whereToPlay.setLatitude(obj.optString("latitude", ""));
				
				list.add(whereToPlay);
			}
		} catch (Exception e) {
			SmartLog.w(TAG, "获取去哪玩列表失败", e);
			e.printStackTrace();
		}
		return list;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

}
