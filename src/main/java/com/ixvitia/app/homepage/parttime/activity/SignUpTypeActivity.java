/*
 * Lets the user apply for one part-time or internship job by whichever methods the incoming SignUp
 * record offers: a server request that emails a resume, dialing, texting, or reading free-text
 * instructions. init reads the record, the job type and the matching job object from the intent,
 * then hides each option whose data or handling app is missing. Only the resume option calls the
 * server, and issign stops duplicate requests.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.UserTracking;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 兼职报名
 */
public class SignUpTypeActivity extends BaseActivity {

	// 报名方式
	private SignUp signup;
	// 简历
	private View resume;
	// 打电话
	private View tel;
	// 短信
	private View sms;
	// 其他
	private View other;
	// 其他内容部分、
	private TextView other_signup;

	/**
	 * 其他方式箭头，展开状态
	 */
	private ImageView expand;
	
	/**
	 * 类型
	 */
	private int type;
	
	// 兼职对象
	private PartTimeModel mPartTime;
	// 实习对象
	private PracticeModel mPractice;
	// 是否已经报名
	private boolean issign = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_signup_type);
	}

	@Override
	public void init() {
		// Cleared on each init so a fresh screen allows one resume request.
		issign =false;
		// 获取数据
		signup = getIntent().getParcelableExtra("SignUp");
		
		// A missing extra falls back to part-time; the type then decides whether jobinfo is read
		// as a PartTimeModel or a PracticeModel.
		type = getIntent().getIntExtra("type", Constants.TYPE_PARTTIME);
		if(Constants.TYPE_PARTTIME==type){
			mPartTime = getIntent().getParcelableExtra("jobinfo");
		}else{
			mPractice = getIntent().getParcelableExtra("jobinfo");
		}
		

		resume = findViewById(R.id.resume);
		tel = findViewById(R.id.tel);
		sms = findViewById(R.id.sms);
		other = findViewById(R.id.other);

		findViewById(R.id.back).setOnClickListener(this);
		tel.setOnClickListener(this);
		sms.setOnClickListener(this);
		resume.setOnClickListener(this);
		other.setOnClickListener(this);

		expand = (ImageView) findViewById(R.id.expand);
		other_signup = (TextView) findViewById(R.id.other_signup);
		other_signup.setOnClickListener(this);
		// 各项控件状态控制
		resume.setVisibility(signup.email != null ? View.VISIBLE : View.GONE);
		// The phone option appears only when a dialer app exists and a tel entry is present.
		tel.setVisibility(ExtendUtils.isPhoneAppExist(this)
				&& signup.tel != null ? View.VISIBLE : View.GONE);
		// The SMS option also needs a non-empty number, so the sms click case can read signup.sms
		// without checking it for null.
		sms.setVisibility(ExtendUtils.isSmsAppExist(this)
				&& signup.sms != null && !TextUtils.isEmpty(signup.sms.smsphone) ? View.VISIBLE
				: View.GONE);
		other.setVisibility(signup.other == null ? View.GONE : View.VISIBLE);

		if (signup.other != null) {
			other_signup.setText(signup.other.other);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.resume:
			UserTracking.tracking(this, UserTracking.TrackingType.SIGNUP_EMAIL, null);
			// Skipped while a request is pending or after a success; onFailed resets the flag so
			// the user can retry.
			if(!issign){
				SignUp();
			}
			break;
		case R.id.tel:
			UserTracking.tracking(this, UserTracking.TrackingType.SIGNUP_TEL, null);
			if (signup != null && signup.tel != null) {
				goPhone(signup.tel.tell);
			}
			break;
		case R.id.sms:
			UserTracking.tracking(this, UserTracking.TrackingType.SIGNUP_SMS, null);
			if(Verification.isMobile(signup.sms.smsphone)){
				ExtendUtils.sendSMS(this, signup.sms.smsphone, signup.sms.smsnote);
			}else{
				Toast.makeText(XLGApplication.getInstance(), "号码有误", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.other:
			UserTracking.tracking(this, UserTracking.TrackingType.SIGNUP_OTHER, null);
			// The arrow's selected state holds the expanded flag: each tap flips it and the
			// instruction text's visibility follows it.
			expand.setSelected(!expand.isSelected());
			other_signup.setVisibility(expand.isSelected() ? View.VISIBLE
					: View.GONE);
			break;
		}
	}

	
	/**
	 * 打电话
	 */
	private void goPhone(String phoneNumber) {
		try{
			if(Verification.isMobile(phoneNumber)){
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call. Numbers failing Verification.isMobile get a toast instead.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNumber));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 启动
				if (phoneIntent.resolveActivity(getPackageManager()) != null) {
					// Started only when some app resolves the intent, so a device without a dialer
					// does not throw here.
					startActivity(phoneIntent);
				}
			}else{
				Toast.makeText(XLGApplication.getInstance(), "号码有误", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){

		}
	}
	
	/**
	 * 兼职报名请求
	 */
	private void SignUp() {
		// Set before the request so taps during the network call are ignored.
		issign=true;
		XlgRequest request = new XlgRequest("https://api.app-server.example/basic/v2/email",
				BaseClient.Method.POST);
		request.putParam("type", type);
		if(Constants.TYPE_PARTTIME==type){
			request.putParam("id", mPartTime.id);
		}else{
			request.putParam("id", mPractice.id);
		}
		
		// The server identifies the job by type plus id, and the user by the cached token.
		request.putParam("token", LocalCache.getInstance(SignUpTypeActivity.this).getToken());

		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String json) {
				AllResponse.ApplyResponse result = AllResponse.ApplyResponse
						.fromJson(json, AllResponse.ApplyResponse.class);
				// A null parse counts as a failure and goes through onFailed, which shows the
				// retry toast and clears issign.
				if (result != null) {
					Toast.makeText(XLGApplication.getInstance(), "报名成功", Toast.LENGTH_SHORT).show();
					
					// MainActivity is launched first, then the confirmation screen with the same
					// type and job object, and this screen finishes.
					Intent mainintent = new Intent(context,MainActivity.class);
					startActivity(mainintent);
					
					Intent intent = new Intent(context, SignUpOKActivity.class);
					intent.putExtra("type", type);
					if(Constants.TYPE_PARTTIME==type){
						intent.putExtra("jobinfo", mPartTime);
					}else{
						intent.putExtra("jobinfo", mPractice);
					}
					
					startActivity(intent);
					finish();
				} else {
					onFailed(-1, "未知错误");
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(), "报名失败，请重试", Toast.LENGTH_SHORT).show();
				issign=false;
			}
		});
	}

}
