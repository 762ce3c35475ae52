/*
 * Password change screen. The phone field is filled from the cached self info and locked.
 * Requesting a code starts a 60-second countdown on the request label. The complete button is
 * enabled only while all three fields are non-empty. On tap, changepwd checks the inputs in a
 * fixed order, shows the first failure as a toast, and then posts code, phone, password and token;
 * success closes the screen. The activity itself is the Runnable that drives the countdown through
 * the shared handler, and onDestroy removes it.
 */
package com.ixvitia.app.personalcenter.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

//修改密码
public class ChangePasswordActivity extends BaseActivity implements Runnable {
	/**
	 * Seconds left on the countdown. run shows the value, decrements it, and resets it to 60 once
	 * it reaches 0.
	 */
	private int time = 60;
	private EditText et_phone, et_yzm, et_password;
	private TextView tv_hqyzm;
	private View btn_complete;
	private Handler handler;

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_main_layout);
	}

	@Override
	public void init() {
		// A no-argument Handler binds to the looper of the calling thread, so run executes on the
		// thread that called init and can update views there.
		handler = new Handler();
		et_phone = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.phone);
		et_yzm = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.yzm);
		et_password = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.password);
		tv_hqyzm = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.hqyzm);
		tv_hqyzm.setOnClickListener(this);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		btn_complete = findViewById(com.ixvitia.schoolunionpurchase.R.id.complete);
		btn_complete.setOnClickListener(this);
		// Starts disabled. The three watchers below re-check it after every edit.
		btn_complete.setEnabled(false);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The same rule appears in all three watchers: the button is enabled only when
				// phone, code and password each hold at least one character. The text is not
				// trimmed, so whitespace-only input still enables the button and is rejected later
				// by changepwd.
				if (et_phone.getEditableText().length() > 0
						&& et_yzm.getEditableText().length() > 0
						&& et_password.getEditableText().length() > 0) {
					btn_complete.setEnabled(true);
				} else {
					btn_complete.setEnabled(false);
				}
			}
		});
		et_yzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getEditableText().length() > 0
						&& et_yzm.getEditableText().length() > 0
						&& et_password.getEditableText().length() > 0) {
					btn_complete.setEnabled(true);
				} else {
					btn_complete.setEnabled(false);
				}
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getEditableText().length() > 0
						&& et_yzm.getEditableText().length() > 0
						&& et_password.getEditableText().length() > 0) {
					btn_complete.setEnabled(true);
				} else {
					btn_complete.setEnabled(false);
				}
			}
		});

		// 预先填充手机号码
		et_phone.setText(LocalCache.getInstance(this).getSelfInfo().telephone);
		// With the field locked, both code requests and the password change always use the cached
		// number.
		et_phone.setEnabled(false);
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
			changepwd();
			break;
		}
	}

	/**
	 * The checks stop at the first failure, in this order: empty phone, phone format, empty code,
	 * code shorter than min_code_length, empty password, and password length outside
	 * min_pwd_length to max_pwd_length. Values are trimmed first, so a code typed as " 1234 "
	 * counts as 4 characters.
	 */
	private void changepwd() {
		String telphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String token = LocalCache.getInstance(this).getToken();

		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (code.length() < getResources().getInteger(
				com.ixvitia.schoolunionpurchase.R.integer.min_code_length)) {
			Toast.makeText(
					this,
					"验证码不足"
							+ getResources()
									.getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_code_length)
							+ "位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < getResources().getInteger(
				com.ixvitia.schoolunionpurchase.R.integer.min_pwd_length)
				|| password.length() > getResources().getInteger(
						com.ixvitia.schoolunionpurchase.R.integer.max_pwd_length)) {
			Toast.makeText(this, "密码长度要在6-30位之间", Toast.LENGTH_SHORT).show();
		} else {
			XlgRequest request = new XlgRequest(
					"https://api.campus-shop.example/user/v2/changepass", BaseClient.Method.POST);

			request.putParam("code", code);
			request.putParam("telephone", telphone);
			request.putParam("password", password);
			request.putParam("token", token);

			// Passing true shows the loading dialog for the length of the request. XlgRequest
			// sends non-zero error_code responses to onFailed instead, so message is either the
			// server's error_message or the fixed unknown-error text.
			request.request(this, new XlgRequestHandler(this, true) {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onFailed(int responseCode, String message) {
					Toast.makeText(context, "密码修改失败\n" + message,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Checks the phone the same way changepwd does. It then starts the countdown before sending,
	 * so the label stays locked for the full 60 seconds even if sending fails.
	 */
	private void getCode() {
		String telphone = et_phone.getText().toString().trim();

		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			tv_hqyzm.setEnabled(false);
			// The first tick runs on the next loop pass and shows 60s. Each later tick reposts
			// itself one second on.
			handler.post(this);
			et_yzm.requestFocus();

			XlgRequest request = new XlgRequest(
					"https://api.campus-shop.example/user/v2/send", BaseClient.Method.POST);
			request.putParam("telephone", telphone);

			request.request(this, new XlgRequestHandler(this, true) {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(context, "验证码已经发送成功",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailed(int responseCode, String message) {
					Toast.makeText(context, "验证码发送失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void run() {
		// Trace: ticks show 60s down to 1s, about one second apart. The next tick finds time at 0,
		// restores the resend text and re-enables the label, about 60 seconds after the tap.
		if (time == 0) {
			tv_hqyzm.setText("重新发送");
			tv_hqyzm.setEnabled(true);
			// Reset so the next code request counts down from 60 again.
			time = 60;
		} else {
			tv_hqyzm.setText(time + "s");
			time--;
			handler.postDelayed(this, 1000);
		}

	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so run does not update views after the activity is destroyed.
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}
