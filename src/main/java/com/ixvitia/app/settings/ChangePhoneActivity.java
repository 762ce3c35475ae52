package com.ixvitia.app.settings;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.util.Verification;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.task.ChangePasswordTask;
import com.ixvitia.app.personalcenter.task.GetYzmTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity implements Runnable {

	private EditText et_phone;
	private EditText et_code;
	private TextView tv_hqyzm;
	private TextView tv_phone;
	private TextView tv_code;
	private TextView tv_complete;
	private TextView tv_tip;

	// 倒计时的
	private Handler handler;
	private int time = 60;

	private int step = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_hud_view);
	}

	@Override
	public void init() {

		handler = new Handler();

		et_phone = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.phone);
		et_code = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.yzm);
		tv_hqyzm = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.hqyzm);
		tv_hqyzm.setOnClickListener(this);
		tv_tip = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.tip);
		tv_phone = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.text_phone);
		tv_code = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.text_code);
		tv_complete = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.complete);

		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		tv_complete.setOnClickListener(this);

		step = 1;

		setSetp1Resources();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.hqyzm:
			hqYzm();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.complete:
			if (step == 1) {
				check();
			} else {
				complete();
			}
			break;
		}
	}

	/**
	 * 设置新号码的界面资源
	 */
	private void setSetp2Resources() {
		tv_tip.setText("修改绑定");
		tv_phone.setText("手机号:");
		tv_code.setText("验证码:");

		et_phone.setText("");
		et_code.setText("");

		tv_complete.setText("完成");
		tv_complete.setBackgroundResource(R.drawable.nsdk_drawable_common_line_horizontal);
		tv_complete.setTextColor(this
				.getResources()
				.getColorStateList(
						com.ixvitia.schoolunionpurchase.R.color.button_orange_text_color_selector));

		tv_hqyzm.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置旧号码的界面资源
	 */
	private void setSetp1Resources() {
		tv_tip.setText("安全验证");
		tv_phone.setText("原手机号:");
		tv_code.setText("密码:");

		et_phone.setText("");
		et_code.setText("");

		tv_complete.setText("下一步");
		tv_complete
				.setBackgroundResource(R.drawable.nsdk_drawable_common_text_color_selector);
		tv_complete.setTextColor(this.getResources().getColorStateList(
				com.ixvitia.schoolunionpurchase.R.color.button_white_text_color_selector));

		tv_hqyzm.setVisibility(View.GONE);
	}

	/**
	 * 检查旧号码是否正确
	 */
	private void check() {
		String telphone = et_phone.getText().toString().trim();
		String password = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (password.length() < 6) {
				Toast.makeText(this, "密码不能少于六位！", Toast.LENGTH_SHORT).show();
				return;
			}

			step++;
			setSetp2Resources();
		}
	}

	/**
	 * 完成
	 */
	private void complete() {
		String telphone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String password = et_code.getText().toString().trim();

		LocalCache instance = LocalCache.getInstance(this);
		String token = instance.getToken();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {

			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			}

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			}

			if (password.length() < 6) {
				Toast.makeText(this, "密码不能少于六位！", Toast.LENGTH_SHORT).show();
			}

			// 提交更改手机号
			new ChangePasswordTask(telphone, password, code, token) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							int error_code = json.optInt("error_code", -1);
							if (error_code != 0) {
								Toast.makeText(ChangePhoneActivity.this,
										"修改密码失败！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ChangePhoneActivity.this,
										"修改密码成功！", Toast.LENGTH_SHORT).show();
								ChangePhoneActivity.this.finish();
							}
						} catch (JSONException e) {
							SmartLog.w(ChangePhoneActivity.this.TAG, "修改密码失败！", e);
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

		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			// 提交服务器
			tv_hqyzm.setEnabled(false);
			handler.post(this);
			tv_hqyzm
					.setBackgroundResource(com.ixvitia.schoolunionpurchase.R.drawable.registered_yzm_bg);
			new GetYzmTask(telphone) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							int error_code = json.optInt("error_code", -1);
							if (error_code == 0) {
								Toast.makeText(ChangePhoneActivity.this,
										"短信发送成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ChangePhoneActivity.this,
										"短信发送失败！", Toast.LENGTH_SHORT).show();
								handler.removeCallbacks(ChangePhoneActivity.this);
								ChangePhoneActivity.this.tv_hqyzm.setText("重新发送");
								ChangePhoneActivity.this.tv_hqyzm.setEnabled(true);
								ChangePhoneActivity.this.tv_hqyzm
										.setBackgroundResource(com.ixvitia.schoolunionpurchase.R.drawable.registered_yzm);
								ChangePhoneActivity.this.time = 60;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.run();
		}
	}

	@Override
	public void run() {
		if (time == 0) {
			tv_hqyzm.setText("重新发送");
			tv_hqyzm.setEnabled(true);
			tv_hqyzm.setBackgroundResource(com.ixvitia.schoolunionpurchase.R.drawable.registered_yzm);
			time = 60;
		} else {
			tv_hqyzm.setText(time + "s");
			time--;
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}
