/*
 * Runs a password-reset screen where the user enters a phone number, an SMS code and a new
 * password. Tapping the code button checks the phone number, disables the button and starts a
 * countdown, then POSTs the number to request a code. The countdown is the activity's own run(),
 * reposted once a second through a shared Handler while the time field counts down. Tapping
 * complete checks the fields in order and POSTs code, phone and password, closing the screen when
 * the server reports error_code 0. onDestroy removes any pending countdown post.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.model.BaseResponse;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.personalcenter.task.ForgotPasswordTask;
import com.ixvitia.app.personalcenter.task.GetYzmTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself can be posted to the Handler as the one-second
 * countdown tick.
 */
public class ForgotPasswordActivity extends BaseActivity implements
		Runnable {
	
	private EditText et_password;
	private EditText et_phone;
	private EditText et_yzm;
	private TextView tv_hqyzm;
	
	/**
	 * Created in init; it carries the countdown posts, and onDestroy clears them.
	 */
	private Handler handler;
	
	/**
	 * Seconds left before the code button is enabled again; run() reads and decrements it and
	 * resets it to 60 once it reaches 0.
	 */
	private int time = 60;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_pwd);
	}

	@Override
	public void init() {
		handler = new Handler();
		et_phone = (EditText) findViewById(R.id.phone);
		et_yzm = (EditText) findViewById(R.id.yzm);
		et_password = (EditText) findViewById(R.id.password);
		tv_hqyzm = (TextView) findViewById(R.id.hqyzm);
		// All three clickable views share the activity as their listener, and onClick tells them
		// apart by view id.
		tv_hqyzm.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hqyzm:
			getCode();
			break;
		case R.id.complete:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 找回密码
	 */
	private void complete() {
		
		final String telphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			}
			if (code.length() < getResources().getInteger(R.integer.min_code_length)) {
				Toast.makeText(this, "验证码不足" + getResources().getInteger(R.integer.min_code_length) + "位", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				}
				if (password.length() < 6) {
					Toast.makeText(this, "密码不能少于六位！", Toast.LENGTH_SHORT).show();
				}
				String deviceid = getDeviceid();
				if (TextUtils.isEmpty(deviceid)) {
					Toast.makeText(this, "获取设备ID失败！", Toast.LENGTH_SHORT).show();
				} else {
					new ForgotPasswordTask(telphone, password, code, deviceid) {
						@Override
						protected void onPostExecute(String result) {
							if (result != null) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									
									int error_code = jsonObject.optInt("error_code", -1);
									String error_message = jsonObject.optString("error_message", "");
									
									if (error_code != 0) {
										Toast.makeText(ForgotPasswordActivity.this, error_message, Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(ForgotPasswordActivity.this, "找回密码成功！", Toast.LENGTH_SHORT).show();
										User user = new User();
										user.setTelPhone(telphone);
										user.setPassword(password);
										Intent intent = new Intent();
										ForgotPasswordActivity.this.setResult(RESULT_OK,intent);
										ForgotPasswordActivity.this.finish();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}.run();
				}
			}
		}
		
	}

	/**
	 * 获取验证码
	 */
	private void hqYzm() {
		final String telphone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			
			handler.post(this);
			tv_hqyzm.setEnabled(false);
			
			new GetYzmTask(telphone) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int error_code = jsonObject.optInt("error_code", -1);
							if (error_code == 0) {
								Toast.makeText(ForgotPasswordActivity.this, "短信发送成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ForgotPasswordActivity.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
								tv_hqyzm.setText("重新发送");
								tv_hqyzm.setEnabled(true);
								time = 60;
							}
						} catch (JSONException e) {
							SmartLog.w(ForgotPasswordActivity.this.TAG, "短信发送失败", e);
							e.printStackTrace();
						}
					}
				}
			}.run();
		}
	}

	/**
	 * Each tick shows the current count, decrements it and reposts itself one second later.
	 * Starting from 60, the label reads "60s重发", then "59s重发" and so on down to "1s重发". On the
	 * next tick time is 0, so the button reads "重新发送", is enabled again and time goes back to 60,
	 * with no further post.
	 */
	@Override
	public void run() {
		// The zero check comes before the decrement, so the last label shown is "1s" and the reset
		// happens one second later.
		if (time == 0) {
			tv_hqyzm.setText("重新发送");
			tv_hqyzm.setEnabled(true);
			time = 60;
		} else {
			tv_hqyzm.setText(time + "s重发");
			time --;
			// Reposting is what keeps the countdown going; returning without a post, as the zero
			// branch does, ends the chain.
			handler.postDelayed(this, 1000);
		}
	}
	
	/**
	 * 得到设备id
	 */
	private String getDeviceid() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending tick so run() does not touch this activity's views after it is
		// destroyed.
		handler.removeCallbacks(this);
		super.onDestroy();
	}
	
	
	/**
	 * 获取验证码
	 */
	private void getCode()
	{
		final String telphone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			// The button is disabled before the first tick is posted, so another tap cannot start
			// a second chain that would decrement time twice per second.
			tv_hqyzm.setEnabled(false);
			// post queues run() with no delay, so the first count label appears right after this
			// click.
			handler.post(this);
			// Moves focus to the code field, where the user types the code that arrives by SMS.
			et_yzm.requestFocus();
			XlgRequest request = new XlgRequest("https://api.campus-shop.example/user/v2/send",
					com.extend.library.net.BaseClient.Method.POST);
			request.putParam("telephone", telphone);
			// Both callbacks only show a toast; whether the send succeeds or fails, the countdown
			// keeps running and the button stays disabled until it reaches 0.
			request.request(this, new XlgRequestHandler(this, false) {
				
				@Override
				public void onSuccess(String str) {
					Toast.makeText(context,"验证码已经发送成功",Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFailed(int statusCode,String err) {
					Toast.makeText(context,"验证码发送失败，请重试",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/**
	 * 提交数据
	 */
	private void submit()
	{
		final String telphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// Checks run in order and stop at the first failure, showing one toast and sending
		// nothing: empty phone, phone format, empty code, code shorter than min_code_length, empty
		// password, then password length outside the range. For example, with a valid phone and a
		// 3-character code when min_code_length is 4, only "验证码不足4位" is shown.
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (code.length() < getResources().getInteger(R.integer.min_code_length)) {
			Toast.makeText(this, "验证码不足" + getResources().getInteger(R.integer.min_code_length) + "位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < getResources().getInteger(R.integer.min_pwd_length)
				|| password.length() > getResources().getInteger(R.integer.max_pwd_length)
				) {
			Toast.makeText(this, "密码长度要在6-30位之间", Toast.LENGTH_SHORT).show();
		} else {
			
			// Only reached when every check passed; the trimmed values are sent as code, telephone
			// and password.
			XlgRequest request = new XlgRequest("https://api.campus-shop.example/user/v2/forgetpass",com.extend.library.net.BaseClient.Method.POST);
			request.putParam("code", code);
			request.putParam("telephone", telphone);
			request.putParam("password", password);
			request.request(this, new XlgRequestHandler(this, false) {
				
				@Override
				public void onSuccess(String str) {
					// A reply that reaches onSuccess can still be a rejection, so error_code in
					// the parsed body decides the outcome.
					BaseResponse result = BaseResponse.fromJson(str, BaseResponse.class);
					// Only 0 counts as success, and it closes the screen. Any other code keeps the
					// form open and shows the server's error_message.
					if(result.error_code == 0)
					{
						Toast.makeText(context,"密码修改成功",Toast.LENGTH_SHORT).show();
						ForgotPasswordActivity.this.finish();
					}
					else
					{
						Toast.makeText(context,result.error_message,Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailed(int statusCode,String err) {
					// The error text from the handler is added on a new line below the fixed
					// failure message, and the form stays open so the user can submit again.
					Toast.makeText(context,"密码修改失败\n"+err,Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
