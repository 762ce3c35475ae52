/*
 * Looks up the schools of one city, by id or, when no id is given, by name. The response must pass
 * two checks: error_code must be 0 and error_message must equal a fixed success text. Each list
 * entry becomes a University with school_id and school_name. Any failed check, an empty response
 * or a failure before the list exists returns null.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.University;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取全部大学Task
 */
public class GetUniversitysTask extends AsyncTask<Void, Void, List<University>> implements Runnable {

    private final String TAG = "GetUniversitysTask";
    private String cityId;
    private String cityName;

    public GetUniversitysTask(String cityId,String cityName) {
        this.cityId  = cityId;
        this.cityName  = cityName;
    }

    @Override
    protected List<University> doInBackground(Void... params) {
        List<University> result = null;
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // cityId takes priority and the two keys are never sent together. When cityId is
            // empty, cityName is sent even if it is empty too.
            if(!TextUtils.isEmpty(cityId))
            {
                paramsMap.put("cityId", cityId);
            }else{
                paramsMap.put("cityName", cityName);
            }
            JSONObject params_json  = new JSONObject(paramsMap);
            String url = "https://203.0.113.10/web/home/base/school";
            String response = HttpUtil.SendRequest(url,params_json.toString());
            if (TextUtils.isEmpty(response))
                return null;
            JSONObject result_json = new JSONObject(response);
            int error_code =result_json.optInt("error_code",-1);
                if(error_code!=0){
                    return null;
                }

            if(result_json==null&&result_json.length()==0)
            {
                return null;
            }

            // Even with error_code 0, an empty error_message or one that differs from the expected
            // success text returns null.
            String  error_message = result_json.optString("error_message", "");
            if(TextUtils.isEmpty(error_message))
            {
                return null;
            }else{
                if(!error_message.equals("成功"))
                {
                    return null;
                }
            }
            // When data is missing, this chained call throws, and the catch returns the still-null
            // result.
            JSONArray data_array  = result_json.optJSONObject("data").optJSONArray("list");
            result = new ArrayList<>();
            if(data_array==null&&data_array.length()==0)
            {
                return null;
            }
            // Entries that are not JSON objects are skipped. A missing school_id or school_name
            // becomes an empty string.
            for (int i=0;i<data_array.length();i++)
            {
                JSONObject data_array_json = data_array.optJSONObject(i);
                if(data_array_json!=null){
                    University university  = new University();
                    university.setId(data_array_json.optString("school_id",""));
                    university.setName(data_array_json.optString("school_name", ""));
                    result.add(university);
                }

            }
        } catch (Exception e) {
            SmartLog.w(TAG, "获取大学列表失败", e);
            e.printStackTrace();
        }
        return result;
    }


    @SuppressLint("NewApi")
    @Override
    public void run() {
        // The thread pool is used from Honeycomb on so that this lookup can run alongside other
        // AsyncTasks. Each lookup needs a new instance, because an AsyncTask runs only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
