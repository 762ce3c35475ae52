/*
 * Background fetch of the list of opened cities. doInBackground sends an empty body to
 * GET_OPEN_CITYS, requires error_code 0, and turns each object in data.list into a City with an id
 * and a name. run() starts the task, on the thread pool from Honeycomb on, and it may be started
 * only once.
 */
package com.ixvitia.app.homepage.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.constants.UrlConstants;
import com.ixvitia.app.data.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取已开通城市列表
 */
public class GetOpenCityTask extends AsyncTask<Void, Void, List<City>> implements Runnable {

    private final String TAG = "GetOpenCityTask";

    public GetOpenCityTask() {

    }

    @Override
    protected List<City> doInBackground(Void... params) {
        List<City> result = null;
        try {
            String response = HttpUtil.SendRequest(UrlConstants.GET_OPEN_CITYS, "");
            if (TextUtils.isEmpty(response))
                return null;
            JSONObject result_json = new JSONObject(response);
            // A missing error_code reads as -1, so a reply without one counts as a failure and
            // returns null.
            if (result_json.optInt("error_code", -1) != 0) {
                return null;
            }

            JSONObject data = result_json.optJSONObject("data");
            // Missing data or list gives an empty, non-null result, which callers can tell apart
            // from the null returned for a failed request.
            JSONArray city_array = data == null ? null : data.optJSONArray("list");
            result = new ArrayList<City>();
            if (city_array == null) {
                return result;
            }

            for (int i = 0; i < city_array.length(); i++) {
                JSONObject city_json = city_array.optJSONObject(i);
                // Entries that are not objects are skipped, and a missing id or name becomes an
                // empty string.
                if (city_json != null) {
                    City city = new City();
                    city.setId(city_json.optString("id", ""));
                    city.setName(city_json.optString("name", ""));
                    result.add(city);
                }
            }
        } catch (Exception e) {
            // An exception part way through the loop returns the cities parsed so far instead of
            // null, because result was already created.
            SmartLog.w(TAG, "获取开通城市失败", e);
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
