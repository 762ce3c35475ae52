/*
 * Background request for city information by name. doInBackground wraps city_name in a JSON
 * object, sends it to GET_CITYID and returns the raw reply string, so parsing is left to the
 * caller's onPostExecute. run() starts the task, and as with any AsyncTask it may be started only
 * once.
 */
package com.ixvitia.app.homepage.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.constants.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按城市名获取城市信息
 */
public class GetCityIdTask extends AsyncTask<Void, Void, String> implements Runnable {

    private final String TAG = "GetCityIdTask";
    private String cityName;

    public GetCityIdTask(String cityName) {
        this.cityName = cityName;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("city_name", cityName);

            JSONObject jsonParams = new JSONObject(paramsMap);
            result = HttpUtil.SendRequest(UrlConstants.GET_CITYID, jsonParams.toString());
            // An empty reply becomes null. An exception also gives null, because result is still
            // null if the call throws.
            if (TextUtils.isEmpty(result))
                return null;

        } catch (Exception e) {
            SmartLog.w(TAG, "获取城市信息失败", e);
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // From Honeycomb on, execute() runs tasks one after another, so the thread pool executor
        // is chosen explicitly to let this task run alongside others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
