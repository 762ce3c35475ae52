/*
 * Login page shown as page 2. It validates phone and password and logs in with a device ID built
 * from telephony and Android ID values. It then saves the returned token and, only after a
 * successful login, fetches and caches the user profile with that token. The register and
 * forgot-password screens are started for a result.
 */
package com.ixvitia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldavex.library.util.Verification;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.personalcenter.activity.ForgotPasswordActivity;
import com.ixvitia.app.personalcenter.activity.RegisteredActivity;
import com.ixvitia.app.personalcenter.task.GetUserInfoTask;
import com.ixvitia.app.personalcenter.task.LoginTask;
import com.ixvitia.app.activity.WebActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone, et_password;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent ignores the layout attributes of the layout's root element;
        // the fragment manager adds the view itself.
        return inflater.inflate(R.layout.activity_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.registered).setOnClickListener(this);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        et_phone = (EditText)view.findViewById(R.id.phone);
        et_password = (EditText) view.findViewById(R.id.password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.registered:
                Intent intent = new Intent(getActivity(), RegisteredActivity.class);
                // Request codes 1 (register) and 2 (forgot password) tell the results apart when
                // they come back.
                startActivityForResult(intent, 1);
                break;
            case R.id.forgot_password:
                Intent forgotIntent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivityForResult(forgotIntent, 2);
                break;
            case R.id.xieyi:
                Intent agreementIntent = new Intent(getActivity(), WebActivity.class);
                // Opens the user agreement page in WebActivity, passing its address and title as
                // the url and title extras; no result is expected.
                agreementIntent.putExtra("url", "https://www.jobboard.example/web/index.php/Zjz/User/xieyi_app");
                agreementIntent.putExtra("title", "《用户注册协议》");
                startActivity(agreementIntent);
                break;
            default:
                break;
        }
    }


    private void login() {
        // Both fields are trimmed, so surrounding spaces never reach the server and a password
        // made only of spaces counts as empty.
        String telphone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String deviceid = getDeviceid();

        // Checks run in order and stop at the first failure, each showing one toast: empty phone,
        // invalid phone, empty password, empty device ID.
        if (TextUtils.isEmpty(telphone)) {
            Toast.makeText(XLGApplication.getInstance(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!Verification.isMobile(telphone)) {
            Toast.makeText(XLGApplication.getInstance(), "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(XLGApplication.getInstance(), "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(deviceid)) {
            Toast.makeText(XLGApplication.getInstance(), "获取设备Id异常！", Toast.LENGTH_SHORT).show();
        } else {
            LoginTask loginTask = new LoginTask(telphone, password, deviceid, "") {
                protected void onPostExecute(String result) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing error_code defaults to -1, so a reply without it is
                            // treated as a failure, and its error_message, or an empty string, is
                            // shown.
                            int error_code = jsonObject.optInt("error_code",-1);
                            String error_message = jsonObject.optString("error_message", "");
                            if (error_code != 0) {//请求失败
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_SHORT).show();
                            } else if (error_code == 0) {
                                Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                                // The token is cached before the profile request, so later
                                // requests that read it from LocalCache find it.
                                String token = jsonObject.optJSONObject("data").optString("token", "");
                                LocalCache.getInstance(getActivity()).saveToken(token);
                                getUserInfo(token);//如果登录成功在进行用户信息的获取


                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; in that case the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }
            };
            loginTask.run();
        }
    }

    private void getUserInfo(final String token) {
        // An empty token does nothing, so a login reply without a token leads to no profile fetch.
        if (!TextUtils.isEmpty(token)) {
            GetUserInfoTask userInfoTask = new GetUserInfoTask(token) {
                protected void onPostExecute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int error_code = jsonObject.optInt("error_code",-1);
                            // Only error_code 0 updates the cache; each absent field falls back to
                            // an empty string, or to -1 for sex.
                            if (error_code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                User user = new User();
                                // The token comes from the login reply, not from this response, so
                                // the saved User pairs the profile with the session that fetched
                                // it.
                                user.setToken(token);
                                user.setUserId(data.optString("id", ""));
                                user.setCityName(data.optString("city", ""));
                                user.setUniversityName(data.optString("school", ""));
                                user.setSex(data.optInt("sex", -1));
                                user.setYear(data.optString("year", ""));
                                user.setPassPhone(data.optString("pass_phone", ""));
                                user.setTelPhone(data.optString("telephone", ""));
                                LocalCache.getInstance(getActivity()).saveUserInfo(user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            userInfoTask.run();

        }
    }

    private String getDeviceid() {
        final TelephonyManager tm = (TelephonyManager) getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null value into the text "null" rather than throwing, so
        // each part always has a hash.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The high 64 bits are androidId's hash, sign-extended. The low 64 bits hold tmDevice's
        // hash in their upper half, ORed with tmSerial's hash, which is also sign-extended. So a
        // serial hash of -1 makes all 64 low bits ones.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // UUID.toString gives the 36-character hyphenated hexadecimal form.
        String uniqueId = deviceUuid.toString();
        return uniqueId;
    }


    @Override
    public int getPageNumber() {
        return 2;
    }
}
