/*
 * Edits the cached user's profile (sex, city, university and grade) and shows the phone number.
 * The form starts from the user in LocalCache. The phone, city, university and grade pickers
 * return through onActivityResult under request codes 0 to 3. save checks the form, uploads it
 * with UploadUserInfoTask, and on success fetches the profile again with GetUserInfoTask so that
 * LocalCache holds the server's copy before the screen closes.
 */
package com.ixvitia.app.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.app.personalcenter.task.GetUserInfoTask;
import com.ixvitia.app.personalcenter.task.UploadUserInfoTask;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	private TextView tv_man, tv_women, tv_city, tv_university, tv_grade, tv_phonenum;
	/**
	 * -1 means no sex is chosen yet, and save refuses to upload until man (0) or women (1) is
	 * picked.
	 */
	private int sex = -1;
	/**
	 * City chosen in this session, passed on to the university picker; it stays null when the city
	 * name shown came from the cache.
	 */
	private City city;

	@Override
	public void setContentView() {
		setContentView(R.layout.person_info_activity);
	}

	@Override
	public void init() {
		User user = LocalCache.getInstance(this).getUserInfo();
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.city).setOnClickListener(this);
		findViewById(R.id.university).setOnClickListener(this);
		findViewById(R.id.grade).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.modify_phonenum).setOnClickListener(this);
		tv_man = (TextView) findViewById(R.id.man);
		tv_women = (TextView) findViewById(R.id.women);
		tv_city = (TextView) findViewById(R.id.city_txt);
		tv_university = (TextView) findViewById(R.id.university_txt);
		tv_grade = (TextView) findViewById(R.id.grade_txt);
		tv_phonenum = (TextView) findViewById(R.id.phone_num);
		tv_man.setOnClickListener(this);
		tv_women.setOnClickListener(this);
		if (user != null) {
			tv_phonenum.setText(user.getTelPhone().toString());
			if (!TextUtils.isEmpty(user.getCityName())) {
				tv_city.setText(user.getCityName());
			}
			if (!TextUtils.isEmpty(user.getUniversityName())) {
				tv_university.setText(user.getUniversityName());
			}
			if (!TextUtils.isEmpty(user.getYear())) {
				tv_grade.setText(user.getYear() + "年");
			}
			// A cached sex of -1 leaves both buttons unselected and sex at -1; 0 highlights man,
			// and any other value highlights women.
			if (user.getSex() != -1) {
				sex = user.getSex();
				if (user.getSex() == 0) {
					tv_man.setBackgroundResource(R.drawable.registered_sex_xz_bg);
				} else {
					tv_women.setBackgroundResource(R.drawable.registered_sex_xz_bg);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			save();
			break;
		case R.id.city:
			intent = new Intent(this, SelectAllCityActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.university:
			// The university picker gets both the City object and the displayed name, since the
			// object is null until a city has been picked here.
			String cityName = tv_city.getText().toString();
			intent = new Intent(this, SelectUniversityActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("city", city);
			intent.putExtra("cityName", cityName);
			startActivityForResult(intent, 2);
			break;
		case R.id.women:
			tv_man.setBackgroundResource(R.drawable.registered_sex_bg);
			tv_women.setBackgroundResource(R.drawable.registered_sex_xz_bg);
			sex = 1;
			break;
		case R.id.man:
			tv_man.setBackgroundResource(R.drawable.registered_sex_xz_bg);
			tv_women.setBackgroundResource(R.drawable.registered_sex_bg);
			sex = 0;
			break;
		case R.id.modify_phonenum:
			intent = new Intent(this, UpdatePhoneNumActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.grade:
			intent = new Intent(this, SelectGradeActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	private void save() {
		final String token = LocalCache.getInstance(this).getToken();
		String city = tv_city.getText().toString().trim();
		String school = tv_university.getText().toString().trim();
		// The grade is displayed as the year plus 年, so the suffix is stripped before upload; for
		// example "2014年" becomes "2014".
		String year = tv_grade.getText().toString().replace("年", "").trim();
		// Checks run in this order and only the first failure is reported; nothing is uploaded
		// unless all four pass.
		if (sex == -1) {
			Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(city)) {
			Toast.makeText(this, "城市不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(school)) {
			Toast.makeText(this, "学校不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(year)) {
			Toast.makeText(this, "年级不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			new UploadUserInfoTask(token, city, school, sex, year) {
				@Override
				protected void onPostExecute(String result) {
					// Only an error_code of 0 counts as saved; a missing code reads as -1, and any
					// failure leaves the screen open without a message.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int error_code = jsonObject.optInt("error_code", -1);
							if (error_code == 0) {
								Toast.makeText(PersonInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
								// The profile is fetched again before finish; the later callback
								// still uses this activity as the context for LocalCache.
								PersonInfoActivity.this.getUserInfo(token);
								finish();
							}
						} catch (JSONException e) {
							SmartLog.w(PersonInfoActivity.this.TAG, "保存失败", e);
							e.printStackTrace();
						}
					}
				}
			}.run();
		}
	}

	private void getUserInfo(final String token) {
		if (!TextUtils.isEmpty(token)) {
			new GetUserInfoTask(token) {
				@Override
				protected void onPostExecute(String result) {
					// Rebuilds the User from the response's "data" object, with empty strings or
					// sex -1 for missing keys, keeps the token passed in, and replaces the cached
					// user with it.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int error_code = jsonObject.optInt("error_code", -1);
							if (error_code == 0) {
								JSONObject d = jsonObject.optJSONObject("data");
								User user = new User();
								user.setToken(token);
								user.setUserId(d.optString("id", ""));
								user.setCityName(d.optString("city", ""));
								user.setUniversityName(d.optString("school", ""));
								user.setSex(d.optInt("sex", -1));
								user.setYear(d.optString("year", ""));
								user.setPassPhone(d.optString("pass_phone", ""));
								user.setTelPhone(d.optString("telephone", ""));
								LocalCache.getInstance(PersonInfoActivity.this).saveUserInfo(user);
							}
						} catch (JSONException e) {
							SmartLog.w(PersonInfoActivity.this.TAG, "获取用户信息失败", e);
							e.printStackTrace();
						}
					}
				}

			}.run();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 phone, 1 city, 2 university, 3 grade; any result other than RESULT_OK
		// leaves the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				String newphone = data.getStringExtra("newphone");
				tv_phonenum.setText(newphone);
			} else if (requestCode == 1) {
				city = (City) data.getSerializableExtra("city");
				tv_city.setText(city.getName());
				// Picking a new city clears the university, so save rejects the form until a
				// university is chosen again.
				tv_university.setText("");
			} else if (requestCode == 2) {
				University university = (University) data.getSerializableExtra("university");
				tv_university.setText(university.getName());
			} else if (requestCode == 3) {
				Years year = (Years) data.getSerializableExtra("year");
				tv_grade.setText(year.getYear() + "年");
			}
		}
	}
}
