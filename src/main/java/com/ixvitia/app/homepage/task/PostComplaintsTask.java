/*
 * Background submission of a complaint. The type, id, content and token given to the constructor
 * are put in a JSON object and posted to POST_COMPLAINTS. The raw reply string goes to
 * onPostExecute for the caller to read; it is null for an empty reply or an exception. run()
 * starts the task once, on the thread pool from Honeycomb on.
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
 * 投诉
 */
public class PostComplaintsTask extends AsyncTask<Void, Void, String> implements Runnable {

    private final String TAG = "PostComplaintsTask";
    private int type;
    private String id;
    private String content;
    private String token;

    public PostComplaintsTask(int type, String id, String content, String token) {
        this.type = type;
        this.id = id;
        this.content = content;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // type is an int, so it is written into the JSON as a number while the other three
            // values are strings.
            paramsMap.put("type", type);
            paramsMap.put("id", id);
            paramsMap.put("content", content);
            paramsMap.put("token", token);

            JSONObject jsonParams = new JSONObject(paramsMap);
            result = HttpUtil.SendRequest(UrlConstants.POST_COMPLAINTS, jsonParams.toString());
            if (TextUtils.isEmpty(result))
                return null;

        } catch (Exception e) {
            SmartLog.w(TAG, "投诉失败", e);
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // From Honeycomb on, execute() is serial, so the thread pool executor is chosen
        // explicitly; a second run() on the same task throws IllegalStateException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
