/*
 * Sends a password change as a JSON body built from the phone number, new password, verification
 * code and session token, and returns the raw response text. Nothing is parsed here. The result is
 * null when the response is empty or the request throws. The task is started through run(), which
 * chooses the executor.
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

public class ChangePasswordTask extends AsyncTask<Void, Void, String> implements Runnable {

    private final String TAG = "ChangePasswordTask";
    private String telphone;
    private String password;
    private String code;
    private String token;

    public ChangePasswordTask(String telphone,String password,String code,String token) {
        this.telphone = telphone;
        this.password = password;
        this.code = code;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            // The map keys are the field names the server expects; note that the telphone field
            // goes out under the key "telephone".
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("telephone", telphone);
            paramsMap.put("password", password);
            paramsMap.put("token", token);
            paramsMap.put("code", code);

            JSONObject jsonParams = new JSONObject(paramsMap);
            String url = "https://203.0.113.10/web/home/user/change_password";
            result = HttpUtil.SendRequest(url, jsonParams.toString());
            // An empty response is turned into null so that a consumer has only one failure value
            // to test.
            if (TextUtils.isEmpty(result))
                return null;

        } catch (Exception e) {
            SmartLog.w(TAG, "修改密码失败", e);
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // Before Honeycomb, execute() already ran tasks in parallel. From Honeycomb on, execute()
        // runs tasks one at a time on a single thread, so the thread pool is chosen to let this
        // task run alongside others. An AsyncTask instance can run only once, so a second run() on
        // the same instance throws IllegalStateException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
