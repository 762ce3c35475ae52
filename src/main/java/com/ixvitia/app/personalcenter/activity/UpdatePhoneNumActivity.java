/*
 * Changes the account's phone number. The user first requests a verification code for the entered
 * number. The button then shows a 60-second countdown, driven by this activity as a Runnable
 * posted to a Handler. The new number, code, password and stored token are then submitted. The
 * countdown lives in time and in the button's enabled state. onDestroy removes pending callbacks
 * so no tick is posted after the screen is gone.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.util.Verification;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.task.GetYzmTask;
import com.ixvitia.app.personalcenter.task.UpdatePhoneNumTask;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码Activity 
 */
public class UpdatePhoneNumActivity extends BaseActivity implements Runnable{
	private EditText et_phone;
	private EditText et_yzm;
	private EditText et_password;
	private TextView tv_hqyzm;
	/**
	 * Seconds left in the countdown; reset to 60 when it ends or when sending the code fails.
	 */
	private int time = 60;
	/**
	 * Created in init, so Handler() binds to the looper of the thread running init and ticks run
	 * on that thread.
	 */
	private Handler handler;
	@Override
	public void setContentView() {
		setContentView(R.layout.update_phone_num_activity);
	}

	@Override
	public void init() {
		handler = new Handler();
		et_phone = (EditText) findViewById(R.id.phone);
		et_yzm = (EditText) findViewById(R.id.yzm);
		et_password = (EditText) findViewById(R.id.password);
		tv_hqyzm = (TextView) findViewById(R.id.hqyzm);
		tv_hqyzm.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();//关闭该界面
			break;
		case R.id.hqyzm:
			hqYzm();//获取验证码
			break;
		case R.id.complete:
			complete();//修改手机号码
			break;

		default:
			break;
		}
	}
	/**
	 * 修改手机号码
	 */
	private void complete() {
		//获取界面提交过来的参数
		final String newphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		//获取token
		LocalCache.getInstance(UpdatePhoneNumActivity.this);
		final String token = LocalCache.getToken();
		//判断参数
		if(TextUtils.isEmpty(newphone)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!Verification.isMobile(newphone)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(code)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(password)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			/**
			 * 提交修改手机号码
			 */
			new UpdatePhoneNumTask(newphone,token,code,password){
				protected void onPostExecute(String result) {
                    // A null result shows no message. A missing error_code reads as -1 and counts
                    // as failure. Unparseable JSON is only logged.
                    if(null != result) {
						try {
							JSONObject obj = new JSONObject(result);
							int error_code = obj.optInt("error_code", -1);
							// Success sets RESULT_OK with an intent carrying the new number under
							// "newphone" before finishing.
							if(error_code == 0){
								Toast.makeText(UpdatePhoneNumActivity.this, "修改手机号码成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(RESULT_OK,intent); 
								intent.putExtra("newphone", newphone);
								finish();
							} else {
								Toast.makeText(UpdatePhoneNumActivity.this, "修改手机号码失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							SmartLog.w(TAG, "修改手机号码失败", e);
							e.printStackTrace();
						}

					}
				}
			}.run();
		}
		
		
	}
	/**
	 * 获取验证码
	 */
	private void hqYzm() {
		String telphone = et_phone.getText().toString().trim();
		// Same phone checks as complete; code and password are not needed to request a code.
		if(TextUtils.isEmpty(telphone)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if(!Verification.isMobile(telphone)) {
			Toast.makeText(UpdatePhoneNumActivity.this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			//开始倒计时
			tv_hqyzm.setEnabled(false);
			handler.post(UpdatePhoneNumActivity.this);
			tv_hqyzm.setBackgroundResource(R.drawable.registered_yzm_bg);
			new GetYzmTask(telphone){
				protected void onPostExecute(String result) {
                    // A null result or unparseable JSON leaves the countdown running to its normal
                    // end.
                    if(null != result) {
						try {
							JSONObject obj = new JSONObject(result);
							int error_code = obj.optInt("error_code", -1);
							if(error_code == 0){
								Toast.makeText(UpdatePhoneNumActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(UpdatePhoneNumActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
								// A failed send stops the countdown and restores the resend label and the counter to 60.
								handler.removeCallbacks(UpdatePhoneNumActivity.this);
								tv_hqyzm.setText("重新发送");
								tv_hqyzm.setEnabled(true);
								tv_hqyzm.setBackgroundResource(R.drawable.registered_yzm);
								time = 60;
							}
						} catch (JSONException e) {
							SmartLog.w(TAG, "短信发送失败", e);
							e.printStackTrace();
						}

					}
				}
			}.run();
		}
	}

	@Override
	public void run() {
		// Each tick shows the seconds, decrements and reposts after 1000 ms. From 60 it shows
		// "60s" down to "1s", then on the 61st tick shows the resend label, re-enables the button and
		// stops reposting.
		if(time == 0) {
			tv_hqyzm.setText("重新发送");
			tv_hqyzm.setEnabled(true);
			tv_hqyzm.setBackgroundResource(R.drawable.registered_yzm);
			time = 60;
		}else {
			tv_hqyzm.setText(time+"s");
			time--;
			handler.postDelayed(UpdatePhoneNumActivity.this, 1000);
		}
	}
	@Override
	protected void onDestroy() {
		// Pending ticks are removed before destruction; otherwise a queued tick would keep
		// updating the button every second until time reaches 0.
		handler.removeCallbacks(UpdatePhoneNumActivity.this);
		super.onDestroy();
	}
}
