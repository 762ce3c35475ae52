/*
 * Sends a password reset as a JSON body with the phone number, new password, an optional
 * verification code and a device id, and returns the raw response text. The result is null when
 * the response is empty or the request throws. The task is started through run(), which chooses
 * the executor.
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

public class ForgotPasswordTask extends AsyncTask<Void, Void, String> implements Runnable {

    private final String TAG = "ForgotPasswordTask";
    private String telphone;
    private String password;
    private String code;
    private String deviceId;

    public ForgotPasswordTask(String telphone,String password,String code,String deviceId) {
        this.telphone = telphone;
        this.password = password;
        this.code = code;
        this.deviceId = deviceId
                ;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("telephone", telphone);
            paramsMap.put("password", password);
            // A null or empty code leaves the key out of the body entirely instead of sending an
            // empty value.
            if(!TextUtils.isEmpty(code)) {
                paramsMap.put("code", code);
            }
            // deviceId is always added, with no emptiness check, unlike code.
            paramsMap.put("deviceId", deviceId);

            JSONObject jsonParams = new JSONObject(paramsMap);

            String url = "https://203.0.113.10/web/home/user/forgot_pass";
            result = HttpUtil.SendRequest(url, jsonParams.toString());
            // An empty response becomes null, the same value a thrown exception leaves in result.
            if (TextUtils.isEmpty(result))
                return null;

        } catch (Exception e) {
            SmartLog.w(TAG, "获取验证码失败", e);
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // The thread pool is used from Honeycomb on so that this task can run in parallel with
        // other AsyncTasks. The instance can be run only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
