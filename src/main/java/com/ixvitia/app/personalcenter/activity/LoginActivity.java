/*
 * Signs a user in with phone number and password, then prefetches profile data before opening the
 * main screen. The login button stays disabled until both fields have text. Pressing it validates
 * the input, posts it with a device identifier, and on success stores the token and basic user
 * records in LocalCache. Six follow-up requests then run side by side. Each reports to infoHandler
 * exactly once, whether it succeeds or fails, and the handler moves on to MainActivity once all
 * six have reported.
 */
package com.ixvitia.app.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.Verification;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.ExtendUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.activity.WebActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginActivity extends BaseActivity {

	/**
	 * Message codes counted by infoHandler. The experience requests post their own type value as
	 * the code, so the experience constants must equal one of the handled codes to be counted.
	 */
	private static final int GET_INFO_EXPERENCE_CAMPUS = 1;
	private static final int GET_INFO_EXPERENCE_PARTTIME = 2;
	private static final int GET_INFO_EXPERENCE_PRACTICE = 3;
	private static final int GET_INFO_USERINFO = 4;
	private static final int GET_INFO_CITY = 5;
	private static final int GET_INFO_MYCOLLECTIONS = 6;

	private EditText et_phone, et_password;
	private View btn_login;
	private TextView tv_xieyi;
	private User user;
	/**
	 * Number of prefetch replies received for the current login. It is reset to zero before the
	 * six requests start, so a repeated login counts from scratch.
	 */
	private int getInfoCount = 0;
	/**
	 * Each handled code adds one, whatever the outcome of its request. The sixth reply, arriving
	 * in any order, shows the success toast, opens MainActivity and closes this screen. Any other
	 * code is ignored.
	 */
	Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INFO_EXPERENCE_CAMPUS:
			case GET_INFO_EXPERENCE_PARTTIME:
			case GET_INFO_EXPERENCE_PRACTICE:
			case GET_INFO_USERINFO:
			case GET_INFO_CITY:
			case GET_INFO_MYCOLLECTIONS:
				getInfoCount++;
				if (getInfoCount >= 6) {
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		findViewById(R.id.registered).setOnClickListener(this);
		findViewById(R.id.forgot_password).setOnClickListener(this);
		btn_login = findViewById(R.id.login);
		btn_login.setOnClickListener(this);
		// Starts disabled; the two watchers below enable it only while both fields hold at least
		// one character.
		btn_login.setEnabled(false);
		et_phone = (EditText) findViewById(R.id.phone);
		et_password = (EditText) findViewById(R.id.password);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks both fields, not just the one that changed, so clearing either field
				// disables the button again. Whitespace-only input still enables it; Login trims
				// the input and rejects that case.
				if (et_phone.getEditableText().length() > 0 && et_password.getEditableText().length() > 0) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_phone.getEditableText().length() > 0 && et_password.getEditableText().length() > 0) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}
			}
		});
		

		// Prefills the phone number saved by the last login attempt and moves focus to the
		// password, so only the password needs typing.
		String tel = LocalCache.getInstance(this).getLastUserTel();
		if (!TextUtils.isEmpty(tel)) {
			et_phone.setText(tel);
			et_password.requestFocus();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		ExtendUtils.openImm(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", 0);
			// Clears the task, so this leads to a fresh MainActivity started with type 0 rather
			// than back to whatever was stacked beneath this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.login:// 登陆
			Login();
			break;
		case R.id.registered:// 注册
			intent = new Intent(this, RegisteredActivity.class);
			 startActivityForResult(intent, 1);
			break;
		case R.id.forgot_password:// 忘记密码
			intent = new Intent(this, ForgotPasswordActivity.class);
            startActivityForResult(intent, 2);
			break;
		case R.id.xieyi:
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "https://www.school-app.example/web/index.php/Zjz/User/xieyi_app");
			intent.putExtra("title", "《用户注册协议》");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 登陆
	 */
	private void Login() {
		ExtendUtils.closeImm(this);

		// Both inputs are trimmed, so surrounding spaces are neither sent nor counted toward the
		// password length.
		final String telphone = et_phone.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		String deviceid = getDeviceid();

		// Checks run in this order and only the first failure is shown. The length bounds come
		// from integer resources and are inclusive: a password exactly the minimum or maximum
		// length passes.
		if (TextUtils.isEmpty(telphone)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Verification.isMobile(telphone)) {
			Toast.makeText(this, "请您输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < getResources().getInteger(R.integer.min_pwd_length)
				|| password.length() > getResources().getInteger(R.integer.max_pwd_length)) {
			Toast.makeText(this, "密码长度要在6-30位之间", Toast.LENGTH_SHORT).show();
		} else {
			// Saved before the request is sent, so the number is prefilled next time even if this
			// login fails.
			LocalCache.getInstance(this).saveLastUserTel(telphone);
			XlgRequest request = new XlgRequest("https://api.school-app.example/user/v2/login", BaseClient.Method.POST);
			request.putParam("telephone", telphone);
			request.putParam("password", password);
			request.putParam("deviceId", deviceid);
			request.request(this, new XlgRequestHandler(this, false) {
				@Override
				public void onSuccess(String str) {
					AllResponse.LoginResponse result = AllResponse.LoginResponse.fromJson(str, AllResponse.LoginResponse.class);
					// If the reply cannot be parsed, nothing further happens and the user stays on
					// this screen without a message.
					if (result != null) {
						// The token must be cached before getCollection runs, because that method
						// reads it from LocalCache instead of taking it as a parameter.
						LocalCache.getInstance(context).saveToken(result.data.token);
						saveUser(context, result.data, telphone);
						getInfoCount = 0;
						getExperence(Constants.EXPERENCE_CAMPUS, result.data.token);
						getExperence(Constants.EXPERENCE_PARTTIME, result.data.token);
						getExperence(Constants.EXPERENCE_PRACTICE, result.data.token);
						getCity();
						getSelfInfo(result.data.token);
						getCollection();
						// Caches a profile record holding only the phone number.
						SelfInfo selfinfo = new SelfInfo();
						selfinfo.telephone = telphone;
						LocalCache.getInstance(context).saveSelfInfo(selfinfo);
						UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
						// Removes any stored Sina authorization through the social SDK; both
						// callbacks are empty, so the result is ignored.
						mController.deleteOauth(context, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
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
					// Shows the server or client error text appended to the failure message; the
					// counter is not touched because no prefetch has started.
					Toast.makeText(context, "登录失败" + err, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 旧版页面读取的登录信息
	 */
	static void saveUser(Context context, AllResponse.LoginResponse.LoginData data, String telphone) {
		// Builds the record read by older screens. The phone number fills both phone fields, and
		// the numeric user id is stored as a string.
		User user = new User();
		user.setUserId(String.valueOf(data.user_id));
		user.setToken(data.token);
		user.setTelPhone(telphone);
		user.setPassPhone(telphone);
		LocalCache.getInstance(context).saveUserInfo(user);
	}

	/**
	 * 获取个人信息
	 */
	private void getSelfInfo(String token) {
		XlgRequest request = new XlgRequest("https://api.school-app.example/user/v2/info", BaseClient.Method.POST);
		request.putParam("token", token);
		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				AllResponse.SelfInfoResponse result = AllResponse.SelfInfoResponse.fromJson(str, AllResponse.SelfInfoResponse.class);
				// A null response or null data leaves the cache as it was, but the message is
				// still sent, so the counter always advances.
				if (result != null && result.data != null) {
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
	 * 获取经历信息
	 */
	private void getExperence(final int type, final String token) {
		XlgRequest request = new XlgRequest("https://api.school-app.example/user/v2/live", BaseClient.Method.POST);
		request.putParam("token", token);
		// The same type value is sent to the server, used as the cache key and posted as the
		// handler code.
		request.putParam("type", type);
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				AllResponse.ExperenceListResponse result = AllResponse.ExperenceListResponse.fromJson(str, AllResponse.ExperenceListResponse.class);
				if (result != null && result.data != null) {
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

	private void getCity() {
		XlgRequest request = new XlgRequest("https://api.school-app.example/basic/v2/city", BaseClient.Method.POST);
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				AllResponse.CityListResponse result = AllResponse.CityListResponse.fromJson(str, AllResponse.CityListResponse.class);
				// Collects whichever city list ends up cached, for the location match below.
				List<City> list = new ArrayList<City>();
				if (result != null && result.data != null) {
					LocalCache.getInstance(context).saveCityList(result.data.list);
					list.addAll(result.data.list);
				} else {
					// When the reply has no usable data, a single fallback city with id "1" is
					// cached instead.
					City city = new City();
					city.setId("1");
					city.setName("北京");
					list.add(city);
					LocalCache.getInstance(context).saveCityList(list);
				}
				// The located city becomes the current city only if its name equals a name in the
				// list. For example, a located city named 北京 matches the fallback list. Each list
				// entry must have a non-null name or equals throws.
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
				// On failure only the fallback list is cached; the current city is left unchanged.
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

	private void getCollection() {
		XlgRequest request = new XlgRequest("https://api.school-app.example/user/v2/collect", BaseClient.Method.POST);
		// Requests only the first page, at most 20 items, so later collections are not cached.
		request.putParam("pageNum", 0);
		request.putParam("pageSize", 20);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				AllResponse.CollectionsListResponse result = AllResponse.CollectionsListResponse.fromJson(str, AllResponse.CollectionsListResponse.class);
				if (result != null && result.data != null && result.data.list != null) {
					// Splits items by type into maps keyed by linkid. A repeated linkid keeps the
					// last item, and items of other types are dropped. Both maps are saved even
					// when empty, replacing earlier cached collections.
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

	// 获取设备ID
	private String getDeviceid() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text "null", so the
		// hashCode calls below never meet a null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The 128-bit value is built from three hashes. The upper 64 bits are the Android id hash,
		// sign-extended from int. The lower 64 bits hold the device id hash shifted into the high
		// 32 bits, ORed with the SIM serial hash. The same three inputs therefore always give the
		// same string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		return uniqueId;
	}

}
