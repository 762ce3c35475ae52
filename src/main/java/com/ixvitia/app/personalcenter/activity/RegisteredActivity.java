/*
 * Registers an account from a phone number, an SMS code and a password, then logs straight in and
 * preloads the user's data before opening the main screen. Three text watchers keep the complete
 * button enabled only while all three fields are non-empty. Requesting a code starts a countdown
 * that this activity runs itself as a Runnable on `handler`, re-posting every second. After a
 * successful login, six requests run at once: three experience lists, user info, cities and
 * collections. Each one posts a message to infoHandler whether it succeeds or fails, and the sixth
 * message opens MainActivity.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.ExtendUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BaseResponse;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.personalcenter.task.GetYzmTask;
import com.ixvitia.app.personalcenter.task.RegisteredTask;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements
		Runnable {
	/**
	 * Drives the resend countdown: run() re-posts itself here once a second, and onDestroy removes
	 * any pending tick.
	 */
	private Handler handler;
	private EditText et_phone, et_yzm, et_password;
	private TextView tv_hqyzm;
	/**
	 * Seconds left on the countdown. Starting from 60, run() shows "60s重发" and drops to 59, and so
	 * on down to "1s重发" and 0. The next tick shows "重新发送", enables the link and resets this to 60.
	 */
	private int time = 60;
	/**
	 * city, university and year come from intent extras and may be null; only complete() reads
	 * them, and it registers nothing unless all three are present.
	 */
	private City city;
	private University university;
	private Years year;
	private View btn_complete;

	/**
	 * Message codes counted by infoHandler. getExperence sends its raw type value as msg.what, so
	 * its messages are counted only if the Constants.EXPERENCE_* values equal these first three
	 * codes.
	 */
	private static final int GET_INFO_EXPERENCE_CAMPUS = 1;
	private static final int GET_INFO_EXPERENCE_PARTTIME = 2;
	private static final int GET_INFO_EXPERENCE_PRACTICE = 3;
	private static final int GET_INFO_USERINFO = 4;
	private static final int GET_INFO_CITY = 5;
	private static final int GET_INFO_MYCOLLECTIONS = 6;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_reg);
	}

	/**
	 * Reads the extras and binds the views; the complete button starts disabled until every field
	 * has text.
	 */
	public void init() {
		city = (City) this.getIntent().getSerializableExtra("city");
		university = (University) this.getIntent().getSerializableExtra(
				"university");
		year = (Years) this.getIntent().getSerializableExtra("year");
		handler = new Handler();
		btn_complete = findViewById(R.id.complete);
		btn_complete.setOnClickListener(this);
		btn_complete.setEnabled(false);
		et_phone = (EditText) findViewById(R.id.phone);
		et_yzm = (EditText) findViewById(R.id.yzm);
		et_password = (EditText) findViewById(R.id.password);
		tv_hqyzm = (TextView) findViewById(R.id.hqyzm);
		tv_hqyzm.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		// All three watchers test the same condition across all three fields, so editing any one
		// field updates the button; clearing only the password, for example, disables it even with
		// phone and code filled.
		et_phone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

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
		et_yzm.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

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

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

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
	}

	/**
	 * Both back and login just finish this screen, returning to whatever opened it.
	 */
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
			reg();
			break;
		case R.id.login:
			finish();
			break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast; the password bounds
	 * come from integer resources, but the toast text states 6-30 whatever those values are.
	 */
	private void reg() {
		final String telphone = et_phone.getText().toString().trim();
		final String code = et_yzm.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.length() < getResources().getInteger(R.integer.min_code_length)) {
			Toast.makeText(
					this,
					"验证码不足"
							+ getResources().getInteger(
									R.integer.min_code_length) + "位",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() < getResources().getInteger(
				R.integer.min_pwd_length)
				|| password.length() > getResources().getInteger(
						R.integer.max_pwd_length)) {
			Toast.makeText(this, "密码长度要在6-30位之间", Toast.LENGTH_SHORT).show();
			return;
		}

		// The request carries code, telephone and password; a response with error_code 0 leads
		// straight to Login with the same phone and password.
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/register", BaseClient.Method.POST);
		request.putParam("code", code);
		request.putParam("telephone", telphone);
		request.putParam("password", password);

		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				BaseResponse result = BaseResponse.fromJson(str,
						BaseResponse.class);
				if (result.error_code == 0) {
					Toast.makeText(context,
							"注册成功。\n正在登录，请稍候...",
							Toast.LENGTH_SHORT).show();
					Login(telphone, password);
				} else {
					// Any non-zero error_code only shows the server's message, so the user stays
					// on this screen.
					Toast.makeText(context, result.error_message,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(context, "注册失败\n" + err,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Validates the phone the same way reg() does, then disables the link and starts the countdown
	 * before sending, so a second request cannot start while the first is pending.
	 */
	private void getCode() {
		final String telphone = et_phone.getText().toString().trim();
		if (android.text.TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		tv_hqyzm.setEnabled(false);
		handler.post(this);
		et_yzm.requestFocus();
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/send", BaseClient.Method.POST);
		request.putParam("telephone", telphone);
		// A failed send only shows a toast; the countdown keeps running, so the user waits for it
		// before retrying.
		request.request(this, new XlgRequestHandler(this, false) {

			@Override
			public void onSuccess(String str) {
				Toast.makeText(context, "验证码已经发送成功", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(context, "验证码发送失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			
		});
	}

	/**
	 * Registers through RegisteredTask using the city, university and year extras; on error_code 0
	 * it returns a User holding these values as the RESULT_OK extra and finishes.
	 */
	private void complete() {
		String telphone = et_phone.getText().toString().trim();
		String code = et_yzm.getText().toString().trim();
		String password = et_password.getText().toString().trim();

		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(RegisteredActivity.this, "手机号码不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Verification.isMobile(telphone)) {
			Toast.makeText(RegisteredActivity.this, "请您输入正确的手机号码！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(code)) {
			Toast.makeText(RegisteredActivity.this, "验证码不能为空！",
					Toast.LENGTH_SHORT).show();
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(RegisteredActivity.this, "密码不能为空！",
					Toast.LENGTH_SHORT).show();
		}
		if (password.length() < 6) {
			Toast.makeText(RegisteredActivity.this, "密码不能少于六位！",
					Toast.LENGTH_SHORT).show();
		}
		if (null != city) {
			String cityName = city.getName();
			if (null != university) {
				String schoolName = university.getName();
				if (null != year) {
					String grade = year.getYear();
					new RegisteredTask(telphone, password, code,
							cityName, schoolName, grade) {
						@Override
						protected void onPostExecute(String result) {

							if (null != result) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String error_message = jsonObject
											.optString("error_message", "");
									int error_code = jsonObject.optInt(
											"error_code", -1);
									if (error_code == 0) {
										Toast.makeText(RegisteredActivity.this,
												error_message,
												Toast.LENGTH_SHORT).show();
										User user = new User();
										user.setTelPhone(telphone);
										user.setPassword(password);
										user.setCityName(city.getName());
										user.setUniversityName(university
												.getName());
										user.setYear(year.getYear());
										Intent intent = new Intent();
										intent.putExtra("user", user);
										RegisteredActivity.this
												.setResult(RESULT_OK, intent);
										RegisteredActivity.this.finish();
									}
									// Codes 1 and 2 only show the server message; any other
									// non-zero code leaves the screen silent.
									if (error_code == 1) {
										Toast.makeText(RegisteredActivity.this,
												error_message,
												Toast.LENGTH_SHORT).show();
									}
									if (error_code == 2) {
										Toast.makeText(RegisteredActivity.this,
												error_message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									SmartLog.w(TAG, "注册失败", e);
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
	 * Sends a code through GetYzmTask with the same countdown as getCode; whatever the result, the
	 * link is then reset to "重新发送" and enabled.
	 */
	private void hqYzm() {
		String telphone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(RegisteredActivity.this, "手机号码不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Verification.isMobile(telphone)) {
			Toast.makeText(RegisteredActivity.this, "请您输入正确的手机号码！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		handler.post(this);
		tv_hqyzm.setEnabled(false);
		new GetYzmTask(telphone) {
			@Override
			protected void onPostExecute(String result) {
				if (null != result) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						int error_code = jsonObject.optInt("error_code", -1);
						String error_message = jsonObject
								.optString("error_message", "");
						if (error_code == 0) {
							Toast.makeText(RegisteredActivity.this,
									error_message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegisteredActivity.this,
									error_message, Toast.LENGTH_SHORT).show();
							// Setting time to 0 makes the next pending run() tick end the
							// countdown and reset time to 60.
							time = 0;
						}
						tv_hqyzm.setText("重新发送");
						tv_hqyzm.setEnabled(true);
					} catch (JSONException e) {
						SmartLog.w(TAG, "测试", e);
						e.printStackTrace();
					}
				}
			}

		}.run();
	}

	/**
	 * One countdown tick; it runs on the main thread through handler, so it can update the label
	 * directly.
	 */
	@Override
	public void run() {
		if (time == 0) {
			tv_hqyzm.setText("重新发送");
			tv_hqyzm.setEnabled(true);
			time = 60;
		} else {
			tv_hqyzm.setText(time + "s重发");
			time--;
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, a pending tick would keep re-posting and touching views after the activity
		// is gone.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	/**
	 * Closes the keyboard and builds the device id; an empty id only shows a warning and the login
	 * request is still sent. The phone number is saved as the last user before the request goes
	 * out.
	 */
	private void Login(final String telphone, final String password) {
		ExtendUtils.closeImm(this);
		String deviceid = getDeviceid();
		if (android.text.TextUtils.isEmpty(deviceid)) {
			Toast.makeText(this, "获取设备Id异常！", Toast.LENGTH_SHORT).show();
		}
		LocalCache.getInstance(this).saveLastUserTel(telphone);
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/login", BaseClient.Method.POST);
		request.putParam("telephone", telphone);
		request.putParam("password", password);
		request.putParam("deviceId", deviceid);

		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String str) {
				AllResponse.LoginResponse result = AllResponse.LoginResponse.fromJson(str,
						AllResponse.LoginResponse.class);
				if(result!=null){
					// Clears application state, stores the new token and user, and resets
					// getInfoCount before starting the six fetches, so the count toward six starts
					// from zero.
					XLGApplication.getInstance().clear();
					LocalCache.getInstance(context).saveToken(result.data.token);
					LoginActivity.saveUser(context, result.data, telphone);
					getInfoCount = 0;
					getExperence(Constants.EXPERENCE_CAMPUS, result.data.token);
					getExperence(Constants.EXPERENCE_PARTTIME, result.data.token);
					getExperence(Constants.EXPERENCE_PRACTICE, result.data.token);
					getCity();
					getSelfInfo(result.data.token);
					getCollection();
					// Saves a SelfInfo holding only the telephone; getSelfInfo's success handler
					// saves the full record when the server returns one.
					SelfInfo selfinfo = new SelfInfo();
					selfinfo.telephone = telphone;
					LocalCache.getInstance(context).saveSelfInfo(selfinfo);
					
					// Clears any stored Sina authorization; both listener callbacks are empty, so
					// the result is ignored.
					UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
					mController.deleteOauth(context, SHARE_MEDIA.SINA,
							new SocializeListeners.SocializeClientListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
						}
					});
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(context, "登录失败。" + err, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Posts GET_INFO_USERINFO on both success and failure, so a failed fetch still counts toward
	 * the six.
	 */
	private void getSelfInfo(String token) {
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/info", BaseClient.Method.POST);
		request.putParam("token", token);

		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String str) {

				AllResponse.SelfInfoResponse result = AllResponse.SelfInfoResponse.fromJson(str,
						AllResponse.SelfInfoResponse.class);
				if (result != null && result.data!=null) {
					LocalCache.getInstance(context).saveSelfInfo(result.data);
				}
				infoHandler.obtainMessage(GET_INFO_USERINFO).sendToTarget();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				infoHandler.obtainMessage(GET_INFO_USERINFO).sendToTarget();
			}
		});
	}

	/**
	 * type serves as the request parameter, the cache key and the message code.
	 */
	private void getExperence(final int type, String token) {
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/live", BaseClient.Method.POST);
		request.putParam("token", token);
		request.putParam("type", type);

		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String str) {

				AllResponse.ExperenceListResponse result = AllResponse.ExperenceListResponse.fromJson(
						str, AllResponse.ExperenceListResponse.class);
				if (result != null && result.data!=null) {
					LocalCache.getInstance(context).saveExperence(type, result.data.list);
				}
				infoHandler.obtainMessage(type).sendToTarget();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				infoHandler.obtainMessage(type).sendToTarget();
			}
		});
	}

	/**
	 * Falls back to a one-item list (id "1", "北京") when the response has no data or the request
	 * fails. If the saved location city's name matches a listed city, the location city becomes
	 * the current city; for example, a location "北京" with the fallback list matches and is saved.
	 */
	private void getCity() {
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/basic/v2/city", BaseClient.Method.POST);
		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String str) {

				AllResponse.CityListResponse result = AllResponse.CityListResponse.fromJson(str,
						AllResponse.CityListResponse.class);
				List<City> list = new ArrayList<City>();
				if (result != null && result.data != null) {
					LocalCache.getInstance(context).saveCityList(result.data.list);
					list.addAll(result.data.list);
				} else {
					City city = new City();
					city.setId("1");
					city.setName("北京");
					list.add(city);
					LocalCache.getInstance(context).saveCityList(list);
				}

				City locCity = LocalCache.getInstance(context).getLocationCity();
				if (locCity != null && list.size() > 0) {
					for (City c : list) {
						if (c.getName().equals(locCity.getName())) {
							LocalCache.getInstance(context).saveCurrentCity(locCity);
						}
					}
				}

				infoHandler.obtainMessage(GET_INFO_CITY).sendToTarget();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				List<City> list = new ArrayList<City>();
				City city = new City();
				city.setId("1");
				city.setName("北京");
				list.add(city);
				LocalCache.getInstance(context).saveCityList(list);
				infoHandler.obtainMessage(GET_INFO_CITY).sendToTarget();
			}
		});
	}

	/**
	 * 获取收藏列表
	 */
	private void getCollection() {
		// Asks for the first page (pageNum 0) of 20 items, using the token that Login's success
		// handler saved just before calling this method.
		XlgRequest request = new XlgRequest(
				"https://api.campus.example/user/v2/collect", BaseClient.Method.POST);
		request.putParam("pageNum", 0);
		request.putParam("pageSize", 20);
		LocalCache.getInstance(this);
		request.putParam("token", LocalCache.getToken());

		request.request(this, new XlgRequestHandler(this, false) {

			@Override
			public void onSuccess(String str) {

				AllResponse.CollectionsListResponse result = BaseModel.fromJson(str,
						AllResponse.CollectionsListResponse.class);

				// Splits the items into part-time and practice maps keyed by linkid; a repeated
				// linkid keeps the last item, and any other type is dropped.
				if (result != null && result.data != null && result.data.list != null) {
					Map<String, MyCollection> partTimeCollections = new HashMap<String, MyCollection>();
					Map<String, MyCollection> practiceCollections = new HashMap<String, MyCollection>();
					for (MyCollection item : result.data.list) {
						if (Constants.TYPE_PARTTIME == item.type) {
							partTimeCollections.put(item.linkid, item);
						} else if (Constants.TYPE_PRACTICE == item.type) {
							practiceCollections.put(item.linkid, item);
						}
					}

					LocalCache.getInstance(context).saveCollection(Constants.TYPE_PARTTIME, partTimeCollections);
					LocalCache.getInstance(context).saveCollection(Constants.TYPE_PRACTICE, practiceCollections);
				}

				infoHandler.obtainMessage(GET_INFO_MYCOLLECTIONS).sendToTarget();
			}

			@Override
			public void onFailed(int statusCode, String err) {
				infoHandler.obtainMessage(GET_INFO_MYCOLLECTIONS).sendToTarget();
			}
		});
	}

	
	/**
	 * Builds a UUID whose high 64 bits are ANDROID_ID's hash and whose low bits combine the hashes
	 * of the device id and the SIM serial. Prefixing "" turns a null value into the text "null",
	 * so hashCode is never called on null.
	 */
	private String getDeviceid() {
		TelephonyManager tm = (TelephonyManager) this
				.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						this.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	/**
	 * Counts the finished post-login fetches; only Login resets it.
	 */
	private int getInfoCount = 0;
	
	/**
	 * Each of the six codes adds one to the count; at six it shows "登录成功" and starts MainActivity
	 * with NEW_TASK|CLEAR_TASK, which replaces the whole task, this screen included.
	 */
	Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INFO_EXPERENCE_CAMPUS:
			case GET_INFO_EXPERENCE_PARTTIME:
			case GET_INFO_EXPERENCE_PRACTICE:
			case GET_INFO_MYCOLLECTIONS:
			case GET_INFO_USERINFO:
			case GET_INFO_CITY:
				getInfoCount++;
				// The count includes failed fetches, so five successes and one failure still reach
				// six and open MainActivity.
				if (getInfoCount >= 6) {
					Toast.makeText(RegisteredActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(RegisteredActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

}
