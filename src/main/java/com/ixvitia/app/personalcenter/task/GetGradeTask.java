/*
 * Downloads the list of years and wraps each entry's year string in a Years object, in response
 * order. There are no request parameters. The result is null for an empty response, a nonzero or
 * missing error_code, or a failure before the list is allocated.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.Years;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取年级列表Task
 */
public class GetGradeTask extends AsyncTask<Void, Void, List<Years>> implements Runnable {

    private final String TAG = "GetGradeTask";


    public GetGradeTask() {

    }

    @Override
    protected List<Years> doInBackground(Void... params) {
        List<Years> result = null;
        try {
            String url = "https://203.0.113.10/web/home/base/years";
            String response = HttpUtil.SendRequest(url, "");
            if (TextUtils.isEmpty(response))
                return null;
            JSONObject result_json = new JSONObject(response);
            // A missing error_code defaults to -1, so it is treated like a server error.
            int error_code = result_json.optInt("error_code", -1);
            if (error_code != 0) {
                return null;
            }
            // When data is missing, this chained call throws, and the catch returns the still-null
            // result.
            JSONArray data_array = result_json.optJSONObject("data").optJSONArray("list");
            result = new ArrayList<>();
            if (data_array == null && data_array.length() == 0) {
                return null;
            }


            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject data_array_json = data_array.optJSONObject(i);
                if (data_array_json != null) {
                    Years grade =  new Years();
                    // A missing year becomes an empty string rather than null.
                    grade.setYear(data_array_json.optString("year",""));
                    result.add(grade);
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
