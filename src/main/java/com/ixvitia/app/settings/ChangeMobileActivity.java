/*
 * Changes the account's phone number in two server calls. getCode checks the new number, asks the
 * server to send a code to it and starts a countdown on the resend button. changemobile checks the
 * code and password fields, then posts the old number from cached SelfInfo together with the new
 * number and the token. The activity is its own Runnable: the Handler created in init runs a tick
 * once a second until time reaches zero, and onDestroy removes any pending tick. On success the
 * cached SelfInfo is updated and the new number is returned in the result intent under "phone".
 */
package com.ixvitia.app.settings;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

public class ChangeMobileActivity extends BaseActivity implements Runnable {
	private EditText et_phone;
	private EditText et_yzm;
	private EditText et_password;
	private TextView tv_hqyzm;
	private Handler handler;

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_hud_dialog);
	}

	@Override
	public void init() {
		handler = new Handler();
		et_phone = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.phone);
		et_yzm = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.yzm);
		et_password = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.phone_new);
		tv_hqyzm = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.hqyzm);
		tv_hqyzm.setOnClickListener(this);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.hqyzm:
			getCode();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.complete:
			changemobile();
			break;
		default:
			break;
		}
	}
	
	private void changemobile(){
        // Declared final so the anonymous success handler can store it in the cache and the result
        // intent.
        final String telphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String token = LocalCache.getInstance(this).getToken();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！",Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (code.length() < getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_code_length)) {
			Toast.makeText(this,
					"验证码不足"+getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_code_length)+"位",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "原来手机密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_pwd_length)
				|| password.length() > getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.max_pwd_length)) {
			Toast.makeText(this, "密码长度要在6-30位之间", Toast.LENGTH_SHORT).show();
		} else {
			XlgRequest request = new XlgRequest("https://api.campus-app.example/user/v2/resetphone", BaseClient.Method.POST);
			request.putParam("code", code);
			// The current number comes from the cached SelfInfo, not from the form.
			request.putParam("telephone", LocalCache.getInstance(this).getSelfInfo().telephone);
			request.putParam("newphone", telphone);
			request.putParam("token",token);
			request.request(this, new XlgRequestHandler(this,true){
				@Override
				public void onSuccess(String str){
                    Toast.makeText(context, "电话号码修改成功", Toast.LENGTH_SHORT).show();
                	// Updates the cached SelfInfo in place and saves it back, so later reads see
                	// the new number.
                	SelfInfo info = LocalCache.getInstance(context).getSelfInfo(); 
                	info.telephone = telphone;
                	LocalCache.getInstance(context).saveSelfInfo(info);
                	Intent intent = new Intent();
                	intent.putExtra("phone", telphone);
                	ChangeMobileActivity.this.setResult(RESULT_OK, intent);
                	ChangeMobileActivity.this.finish();
				}
				@Override
				public void onFailed(int statusCode, String err) {
					Toast.makeText(context, "电话号码修改失败\n"+err, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	private void getCode() {
		String telphone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！",Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			// The button is disabled and the countdown started before the request returns; a
			// failed send does not stop or reset the countdown.
			tv_hqyzm.setEnabled(false);
			// The first tick runs at once and shows "60s", and each later tick is posted one
			// second apart.
			handler.post(this);
			et_yzm.requestFocus();
            XlgRequest request = new XlgRequest("https://api.campus-app.example/user/v2/send", BaseClient.Method.POST);
            request.putParam("telephone", telphone);
            request.request(this, new XlgRequestHandler(this,true){
				@Override
				public void onSuccess(String str){
                    Toast.makeText(context, "验证码已经发送成功", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailed(int statusCode, String err) {
					Toast.makeText(context, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
	/**
	 * Remaining seconds; it goes back to 60 on reaching zero, so the next getCode starts a full
	 * countdown.
	 */
	private int time = 60;
	// countdown tick for the resend-code button, once per second
	@Override
	public void run() {
      // Ticks show 60s down to 1s, and the tick after 1s restores the button text and enables it,
      // about sixty seconds after the first tick.
      if(time == 0){
    	  tv_hqyzm.setText("重新发送");
		  tv_hqyzm.setEnabled(true);
		  time = 60;
      }else{
    	  tv_hqyzm.setText(new StringBuilder(String.valueOf(time)).append("s").toString());
    	  time --;
    	  handler.postDelayed(this, 1000);
      }
	}
	@Override
	protected void onDestroy() {
		// Drops the pending tick so run never touches the views after the activity is destroyed.
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}
