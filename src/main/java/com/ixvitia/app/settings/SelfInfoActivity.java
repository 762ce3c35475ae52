/*
 * Shows and edits the signed-in user's profile: basic fields, school details, three experience
 * categories, a head image and an optional credit-score panel. The form is first filled from the
 * profile cached in LocalCache, then refilled when the profile request answers, while three
 * experience requests update the "filled / not filled" labels. Three inner holders wrap sections
 * of the layout and share the outer selfinfo object plus view tags (birthday in milliseconds,
 * degree id, portrait image id), which setInfo reads to copy the form back into selfinfo before
 * saveinfo posts it. A new head image goes through gallery pick, a copy into mFileTemp, cropping,
 * a background upload and finally saveinfo(true). Chooser screens report back through
 * onActivityResult, keyed by request code.
 */
package com.ixvitia.app.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.ImageUtil;
import com.extend.library.net.BaseClient;
import com.extend.library.net.FileImageUpload;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.SimpleListActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.model.SchoolModel;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.app.zmxy.Zmsm;
import com.ixvitia.app.zmxy.ZmxyShow;
import com.ixvitia.schoolunionpurchase.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SelfInfoActivity extends BaseActivity {
	private ExperienceHolder experienceHolder;
	private BasicInfoHolder basicInfoHolder;
	private DetailInfoHolder detailInfoHolder;
	private static final int ACTION_REQUEST_GALLERY = 1;// 从Gallery图库中选取图片
	private static final int ACTION_REQUEST_CAMERA = 2;// 拍照获取图片
	private static final int ACTION_CROP_IMAGE_FROM_GALLERY = 3;// 从Gallery图库中选取图片完成后的剪切动作
	private static final int ACTION_CROP_IMAGE_FROM_PHOTO = 4;// 拍照完成图片之后的剪切动作
	/**
	 * Request code for the CropImage screen, which is handed the temp file path and whose result
	 * is read back from mFileTemp.
	 */
	private static final int ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI = 5;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private SelfInfo selfinfo;
	private ImageView portrait;
	/**
	 * Scratch file shared by the gallery copy, the cropper and the decode step; chosen in init, on
	 * external storage when it is mounted and in the app's private files directory otherwise.
	 */
	private File mFileTemp;

	private TextView changephone;

	private TextView phone;
	/**
	 * Both views are only looked up when the panel is shown (status 2), so they stay null
	 * otherwise.
	 */
	private TextView zmf_zmf;// 分数
	private TextView zmxy_xy;// 等级

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three experience requests and the profile request all update holders in their
		// callbacks, so init must have built experienceHolder, basicInfoHolder and
		// detailInfoHolder before any response is handled.
		getExperence(Constants.EXPERENCE_CAMPUS, LocalCache.getInstance(this).getToken());
		getExperence(Constants.EXPERENCE_PARTTIME, LocalCache.getInstance(this).getToken());
		getExperence(Constants.EXPERENCE_PRACTICE, LocalCache.getInstance(this).getToken());

		getSelfInfo();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_selfinfo_all);
		Intent intent_self = getIntent();
		// Both extras default to 0, so without a status of 2 the credit panel and its divider
		// lines keep their layout visibility.
		int status = intent_self.getIntExtra("status", 0);
		int fen = intent_self.getIntExtra("fen", 0);
		if (status == 2) {
			findViewById(R.id.zmxy_selfinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.zmxysm_selfinfo).setVisibility(View.VISIBLE);
			findViewById(R.id.line_1).setVisibility(View.VISIBLE);
			findViewById(R.id.line_2).setVisibility(View.VISIBLE);
			findViewById(R.id.line_3).setVisibility(View.VISIBLE);
			zmf_zmf = (TextView) findViewById(R.id.zmf_zmf);
			zmxy_xy = (TextView) findViewById(R.id.zmxy_xy);
			zmf_zmf.setText(fen + "");//分数
			// Maps the score to one of five bands with lower bound inclusive and upper bound
			// exclusive; for example 620 falls in the 600–649 band. A score below 350 or from 950
			// up sets no label, leaving the layout's text.
			if (fen >= 350 && fen < 550) {
				zmxy_xy.setText("信用较差");
			}else if (fen >= 550 && fen < 600) {
				zmxy_xy.setText("信用中等");
			}else if (fen >= 600 && fen < 650) {
				zmxy_xy.setText("信用良好");
			}else if (fen >= 650 && fen < 700) {
				zmxy_xy.setText("信用优秀");
			}else if (fen >= 700 && fen < 950) {
				zmxy_xy.setText("信用极好");
			}
		}
	}

	@Override
	public void init() {
		// Starts from the cached profile; the holders' setData also seeds the birthday and degree
		// tags that setInfo later casts, so this must run before any save.
		selfinfo = LocalCache.getInstance(this).getSelfInfo();

		basicInfoHolder = new BasicInfoHolder(findViewById(R.id.basicinfo));
		detailInfoHolder = new DetailInfoHolder(findViewById(R.id.detailinfo));
		experienceHolder = new ExperienceHolder(findViewById(R.id.experience));

		basicInfoHolder.setData(selfinfo);
		detailInfoHolder.setData(selfinfo);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.editportrait).setOnClickListener(this);
		findViewById(R.id.zmxy_selfinfo).setOnClickListener(this);
		findViewById(R.id.zmxysm_selfinfo).setOnClickListener(this);
		portrait = (ImageView) findViewById(R.id.portrait);
		BitmapLoader.displayImage(this, selfinfo.head_img, portrait,
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
		// The portrait tag holds the current head-image identifier; setInfo copies it into
		// selfinfo.head_img, and a finished upload replaces it.
		portrait.setTag(selfinfo.head_img);

		changephone = (TextView) findViewById(R.id.changephone);
		changephone.setOnClickListener(this);

		phone = (TextView) findViewById(R.id.phone);
		phone.setText(selfinfo.telephone);

		// Decides where the picked image is copied before cropping, so the cropper and the later
		// decode both read this same path.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	private void initdata() {

	}

	/**
	 * 个人信息管理
	 */
	private void getSelfInfo() {
		String token = LocalCache.getInstance(this).getToken();
		XlgRequest request = new XlgRequest(
				"https://api.app.example/user/v2/info", BaseClient.Method.POST);
		request.putParam("token", token);

		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				// On success the server copy replaces the cache, the form and selfinfo; on failure
				// nothing changes and the cached values shown by init remain.
				AllResponse.SelfInfoResponse result = AllResponse.SelfInfoResponse.fromJson(str,
						AllResponse.SelfInfoResponse.class);
				if (result != null && result.data != null) {
					LocalCache.getInstance(context).saveSelfInfo(result.data);
					basicInfoHolder.setData(result.data);
					detailInfoHolder.setData(result.data);
					BitmapLoader.displayImage(context, result.data.head_img,
							portrait, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
					portrait.setTag(result.data.head_img);
					selfinfo = result.data;
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// setInfo copies the form into selfinfo before saveinfo validates, so selfinfo already
			// holds the edited values even when the height or weight check rejects the save.
			setInfo();
			saveinfo(false);
			break;
		case R.id.editportrait:
			// Opens the gallery picker; its result arrives as ACTION_REQUEST_GALLERY and starts
			// the copy-then-crop chain.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent,
					ACTION_REQUEST_GALLERY);
			break;
		case R.id.changephone:
			Intent changeMobile = new Intent(this, ChangeMobileActivity.class);
			startActivityForResult(changeMobile, Constants.ACTIVITY_RESULT_CHANGE_MOBILE);
			break;
		case R.id.zmxy_selfinfo:
			//认证之后
			Intent intentforzm = new Intent(this, ZmxyShow.class);
			// Reads the score from the cached profile, not from the "fen" extra this screen was
			// started with.
			int zmInt = LocalCache.getInstance(this).getSelfInfo().zmxy_score;
			intentforzm.putExtra("fen", zmInt);
			startActivity(intentforzm);
			break;
		case R.id.zmxysm_selfinfo:
			//芝麻信用说明
			Intent intent_web = new Intent(this, Zmsm.class);
			String zm_url="https://xy.alipay.com/auth/whatszhima.htm?view=mobile";
			intent_web.putExtra("zm_url", zm_url);
			startActivity(intent_web);
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the experience labels from the cache each time the screen returns, so edits
		// made in ExperenceListActivity show up without a new request.
		experienceHolder.setData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored for every request code, so the intent is
		// non-null in every branch below.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case Constants.ACTIVITY_RESULT_CHANGE_MOBILE:// 修改 手机号 的返回
			String p = intent.getStringExtra("phone");
			phone.setText(p);
			break;
		case Constants.ACTIVITY_RESULT_SIMPLELIST:
			int type = intent.getIntExtra("type", -1);
			// The type values match the ones passed to SimpleListActivity.open: 1 for the year
			// list, 2 for the degree list.
			if (1 == type) {
				BasicInfo data = intent.getParcelableExtra("data");
				if (data != null) {
					// The year item's name is its display text, which setInfo later parses back
					// into an int.
					detailInfoHolder.setYear(data.name);
				}
			} else if (2 == type) {
				BasicInfo data = intent.getParcelableExtra("data");
				if (data != null) {
					// The degree is stored by id; setDegree shows its label and keeps the id in
					// the view's tag for setInfo.
					detailInfoHolder.setDegree(data.id);
				}
			}
			break;
		case Constants.ACTIVITY_RESULT_CHOOSE_SCHOOL:
			SchoolModel school = intent.getParcelableExtra("school");
			detailInfoHolder.setSchool(school.schoolname);

			break;
		case ACTION_REQUEST_GALLERY:
			try {
				// Copies the picked content into mFileTemp so the cropper can work from a plain
				// file path rather than a content URI; both streams are closed by hand after the
				// copy.
				InputStream inputStream = getContentResolver().openInputStream(
						intent.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				// 开始截图
				cropPhotoAndReturnURI();
			} catch (Exception e) {
				Log.e(TAG, "Error while creating temp file", e);
			}
			break;
		case ACTION_CROP_IMAGE_FROM_GALLERY:
			// Result of cropPhoto's system crop: uses the returned bitmap or, failing that,
			// decodes a returned file path down to about 100×100 before showing and uploading it.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// 显示截图
				Bitmap photo = extras.getParcelable("data");
				if (photo == null) {
					String filePath = extras.getString("filePath");
					if (filePath != null) {
						photo = ImageUtil.decodeSampledBitmapFromResource(
								filePath, 100, 100);
					}
				}
				if (photo != null) {
					portrait.setImageBitmap(photo);
					UploadImage(photo);
				}
			}
			break;
		case ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI:
			// The returned path only gates this branch; the bitmap is decoded from mFileTemp, the
			// same file handed to the cropper.
			String path = intent.getStringExtra("image-path");
			if (path != null) {
				Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
				if (bm != null) {
					portrait.setImageBitmap(bm);
					UploadImage(bm);
				}
			}
			break;
		default:
			break;
		}
	}

	// 上传头像
	private void UploadImage(final Bitmap bitmap) {
		// Runs the upload off the main thread because uploadFile blocks; every view and cache
		// update is posted back to the main looper.
		Thread thread = new Thread() {
			public void run() {
				String resultstr = FileImageUpload.uploadFile(bitmap,
						"https://image.app.example/upload");
				String uri = "";
				// The server's data.id becomes the new head-image value; an empty body, an
				// unparsable reply or a missing id all end in the failure toast.
				if (resultstr.length() > 0) {
					AllResponse.UploadResponse result = AllResponse.UploadResponse.fromJson(resultstr,
							AllResponse.UploadResponse.class);
					if (result != null && result.data != null) {
						uri = result.data.id;
					}
				}
				if (!TextUtils.isEmpty(uri)) {
					final String uploadedUri = uri;
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							portrait.setTag(uploadedUri);
							// Updates the tag, selfinfo and the cache before setInfo, because
							// setInfo rereads head_img from the portrait tag.
							selfinfo.head_img = uploadedUri;
							LocalCache.getInstance(SelfInfoActivity.this)
									.saveSelfInfo(selfinfo);
							setInfo();
							// Passing true skips the height and weight checks and picks the
							// head-image success and failure messages.
							saveinfo(true);
						}
					});
				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(SelfInfoActivity.this, "头像设置失败。请重试",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

			}
		};
		thread.start();
	}

	private void setInfo() {
		if (TextUtils.isEmpty(selfinfo.name)) {
			selfinfo.name = "";
		}
		if (TextUtils.isEmpty(selfinfo.telephone)) {
			selfinfo.telephone = "";
		}
		if (TextUtils.isEmpty(selfinfo.major)) {
			selfinfo.major = "";
		}
		if (TextUtils.isEmpty(selfinfo.school)) {
			selfinfo.school = "";
		}
		// From here every field is overwritten from the form, so the empty-string defaults above
		// only last until these assignments.
		selfinfo.name = basicInfoHolder.name.getEditableText().toString();
		selfinfo.head_img = (String) portrait.getTag();
		selfinfo.school = detailInfoHolder.university.getText().toString();
		// The inverse of BasicInfoHolder.setData: the male button gives 0 and any other checked
		// state gives 1.
		selfinfo.sex = basicInfoHolder.sex.getCheckedRadioButtonId() == R.id.male ? 0
				: 1;
		selfinfo.telephone = phone.getText().toString();
		if (!TextUtils.isEmpty(basicInfoHolder.height.getText().toString())) {
			selfinfo.height = Integer.parseInt(basicInfoHolder.height.getText()
					.toString());
		} else {
			selfinfo.height = 0;
		}
		if (!TextUtils.isEmpty(basicInfoHolder.weight.getText().toString())) {
			selfinfo.weight = Integer.parseInt(basicInfoHolder.weight.getText()
					.toString());
		} else {
			selfinfo.weight = 0;
		}
		// The tag is in milliseconds and the server value in seconds, so 86400000 becomes 86400;
		// integer division drops any leftover milliseconds.
		selfinfo.birthday = (Long) basicInfoHolder.birthday.getTag() / 1000;
		selfinfo.major = detailInfoHolder.specialty.getText().toString();
		// Relies on setDegree having stored an Integer tag; the cast unboxes it.
		selfinfo.degrees = (Integer) detailInfoHolder.degree.getTag();
		// An empty year becomes 0, which saveinfo treats as "not set" and leaves out of the
		// request.
		if (!TextUtils.isEmpty(detailInfoHolder.year.getText().toString())) {
			selfinfo.year = Integer.parseInt(detailInfoHolder.year.getText()
					.toString());
		} else {
			selfinfo.year = 0;
		}

	}

	/**
	 * 保存个人信息
	 */
	private void saveinfo(final boolean isSavePortrait) {
		// Only the strings "0", "00" and "000" are rejected, and height is checked first, so at
		// most one message is shown before returning without a request.
		if (!isSavePortrait) {
			if ("0".equals(basicInfoHolder.height.getText().toString())
					|| "00".equals(basicInfoHolder.height.getText().toString())
					|| "000".equals(basicInfoHolder.height.getText().toString())) {
				Toast.makeText(this, "身高不能为0或更小", Toast.LENGTH_SHORT).show();
				return;
			} else if ("0".equals(basicInfoHolder.weight.getText().toString())
					|| "00".equals(basicInfoHolder.weight.getText().toString())
					|| "000".equals(basicInfoHolder.weight.getText().toString())) {
				Toast.makeText(this, "体重不能为0或更小", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String token = LocalCache.getInstance(this).getToken();
		XlgRequest request = new XlgRequest(
				"https://api.app.example/user/v2/update", BaseClient.Method.POST);
		request.putParam("token", token);
		request.putParam("name", selfinfo.name);
		// head_img and year are sent only when they hold a value; every other field is always
		// posted, empty strings and zeros included.
		if (!TextUtils.isEmpty(selfinfo.head_img)) {
			request.putParam("head_img", selfinfo.head_img);
		}
		request.putParam("school", selfinfo.school);
		request.putParam("sex", selfinfo.sex);
		request.putParam("telephone", selfinfo.telephone);
		request.putParam("height", selfinfo.height);
		request.putParam("weight", selfinfo.weight);
		request.putParam("birthday", selfinfo.birthday);
		request.putParam("major", selfinfo.major);
		request.putParam("degrees", selfinfo.degrees);
		if(selfinfo.year>0){
			request.putParam("year", selfinfo.year);
		}
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				// The cache is written only after the server accepts the update, so a failed save
				// leaves the cache as it was.
				LocalCache.getInstance(context).saveSelfInfo(selfinfo);
				if (isSavePortrait) {
					Toast.makeText(XLGApplication.getInstance(), "头像设置成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(XLGApplication.getInstance(), "更新个人信息成功",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				if (isSavePortrait) {
					Toast.makeText(context, "头像设置失败。请重试", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "更新个人信息失败。请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 基础信息
	 * 
	 */
	class BasicInfoHolder implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
		/**
		 * Wraps the name, sex, birthday, height and weight views; its birthday tag is the
		 * millisecond value setInfo reads back.
		 */
		private EditText name;
		private RadioGroup sex;
		private TextView birthday;
		private EditText height;
		private EditText weight;

		public BasicInfoHolder(View view) {
			name = (EditText) view.findViewById(R.id.name);
			sex = (RadioGroup) view.findViewById(R.id.sex);
			birthday = (TextView) view.findViewById(R.id.birthday);
			height = (EditText) view.findViewById(R.id.height);
			weight = (EditText) view.findViewById(R.id.weight);
			birthday.setOnClickListener(this);
		}

		public void setData(SelfInfo data) {
			if (data != null) {
				name.setText(data.name);
				// data.sex must be 0 (male) or 1 (female); any other value indexes past the
				// two-element array and throws.
				sex.check(new int[] { R.id.male, R.id.female }[data.sex]);
				if (data.birthday != 0) {
					birthday.setText(ExtendUtils.formatDate(
							data.birthday * 1000, "yyyy年MM月dd日"));
					// The server gives the birthday in seconds; it is shown and kept as
					// milliseconds.
					birthday.setTag(data.birthday * 1000);
				} else {
					// the tag is read back as a Long
					birthday.setTag(0L);
				}
				// Zero or negative height and weight leave the fields as they were instead of
				// showing 0.
				if (data.height > 0) {
					height.setText(data.height + "");
				}
				if (data.weight > 0) {
					weight.setText(data.weight + "");
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.birthday:
				Calendar d = Calendar.getInstance(Locale.getDefault());
				Date myDate = null;
				// Opens the picker on the stored birthday, or on now when the tag is null; a 0L
				// tag opens at the epoch.
				if (birthday.getTag() != null) {
					myDate = new Date((Long) birthday.getTag());
				} else {
					myDate = new Date();
				}
				d.setTime(myDate);

				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dlg = new DatePickerDialog(
						SelfInfoActivity.this, this, year, month, day);
				dlg.show();
				break;
			}
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0, so 1 is added: monthOfYear 0 formats as "01". The
			// string is parsed in GMT, so the stored value is midnight UTC of that day.
			String d = String.format(Locale.getDefault(), "%d-%02d-%02d", year,
					monthOfYear + 1, dayOfMonth);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

			try {
				Date date = dateFormat.parse(d);
				// A future date is refused with a toast and leaves the text and tag unchanged.
				if (ExtendUtils.checkDateIsAfterToday(date)) {
					Toast.makeText(SelfInfoActivity.this, "生日不能大于今天",
							Toast.LENGTH_SHORT).show();
				} else {
					birthday.setText(d);
					birthday.setTag(date.getTime());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 详细资料
	 * 
	 */
	class DetailInfoHolder implements View.OnClickListener {
		/**
		 * Wraps the school, year, major and degree views; the school and list choices come back
		 * through onActivityResult and the setters below.
		 */
		private TextView university;
		private TextView year;
		private EditText specialty;
		private TextView degree;

		public DetailInfoHolder(View view) {
			university = (TextView) view.findViewById(R.id.university);
			year = (TextView) view.findViewById(R.id.year);
			specialty = (EditText) view.findViewById(R.id.Specialty);
			degree = (TextView) view.findViewById(R.id.degree);
			view.findViewById(R.id.layout_university).setOnClickListener(this);
			view.findViewById(R.id.layout_year).setOnClickListener(this);
			view.findViewById(R.id.layout_degree).setOnClickListener(this);
		}

		public void setData(SelfInfo data) {
			if (data != null) {
				// An empty school or a year of 0 or less leaves the current text, while major and
				// degree are always overwritten.
				if(!TextUtils.isEmpty(data.school)){
					university.setText(data.school);
				}
				if(data.year>0){
					year.setText(data.year+"");
				}
				specialty.setText(data.major);
				setDegree(data.degrees);
			}
		}

		public void setYear(String year) {
			this.year.setText(year);
		}

		public void setDegree(int degreeId) {
			degree.setText(XlgUtils.getDegreeStr(degreeId));
			degree.setTag(degreeId);
		}

		public void setSchool(String school) {
			university.setText(school);
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.layout_university:
				intent = new Intent(SelfInfoActivity.this,
						ChooseSchoolActivity.class);
				startActivityForResult(intent, Constants.ACTIVITY_RESULT_CHOOSE_SCHOOL);
				break;
			case R.id.layout_year:
				// Builds the year choices from the current year down to 2000 inclusive, so a
				// current year of N gives N−1999 entries, newest first; each item's id and name
				// carry the same year.
				ArrayList<BasicInfo> list = new ArrayList<BasicInfo>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
				String year = sdf.format(new Date());
				for(int i=Integer.parseInt(year); i>=2000; i--){
					list.add(new BasicInfo(i, String.valueOf(i)));
				}
				
				SimpleListActivity.open(SelfInfoActivity.this, 1, "选择年份", list);
				break;

			case R.id.layout_degree:
				
				SimpleListActivity.open(SelfInfoActivity.this, 2, "选择学历", XlgUtils.getDegreeList());
				break;
			}

		}
	}

	/**
	 * 经历
	 * 
	 */
	class ExperienceHolder implements View.OnClickListener {
		/**
		 * The three labels show whether the cached experience list for each category is empty.
		 */
		private TextView unset_campus;
		private TextView unset_parttime;
		private TextView unset_practice;

		public ExperienceHolder(View view) {
			view.findViewById(R.id.layout_subtitle1).setVisibility(View.GONE);
			view.findViewById(R.id.campus).setOnClickListener(this);
			view.findViewById(R.id.parttime).setOnClickListener(this);
			view.findViewById(R.id.practice).setOnClickListener(this);
			unset_campus = (TextView) view.findViewById(R.id.unset_campus);
			unset_parttime = (TextView) view.findViewById(R.id.unset_parttime);
			unset_practice = (TextView) view.findViewById(R.id.unset_practice);
		}

		public void setData() {
			// Resets all three labels first so a category whose cache has become empty no longer
			// shows as filled.
			unset_campus.setText("未填写");
			unset_parttime.setText("未填写");
			unset_practice.setText("未填写");
			
			List<ExperenceModel> l = LocalCache.getInstance(SelfInfoActivity.this).getExperence(Constants.EXPERENCE_CAMPUS);
			if(l != null && l.size() > 0){
				unset_campus.setText("已填写");
			}
			
			l = LocalCache.getInstance(SelfInfoActivity.this).getExperence(Constants.EXPERENCE_PARTTIME);
			if(l != null && l.size() > 0){
				unset_parttime.setText("已填写");
			}
			
			l = LocalCache.getInstance(SelfInfoActivity.this).getExperence(Constants.EXPERENCE_PRACTICE);
			if(l != null && l.size() > 0){
				unset_practice.setText("已填写");
			}
		}
		

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.parttime:
				intent = new Intent(SelfInfoActivity.this,
						ExperenceListActivity.class);
				// Type 2 opens the part-time list, 3 the practice list and 1 the campus list,
				// matching the EXPERENCE_* constants passed to getExperence in onCreate.
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case R.id.practice:
				intent = new Intent(SelfInfoActivity.this,
						ExperenceListActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				break;
			case R.id.campus:
				intent = new Intent(SelfInfoActivity.this,
						ExperenceListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory; closing a ByteArrayOutputStream has no
	 * effect, so toByteArray still returns the full data.
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Asks the system crop activity for a square 100×100 result returned as bitmap data, which
	 * arrives as ACTION_CROP_IMAGE_FROM_GALLERY.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);// 输出X方向的像素
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTION_CROP_IMAGE_FROM_GALLERY);
	}

	/**
	 * Starts the bundled cropper on mFileTemp with a 1:1 aspect ratio and a 100×100 output; the
	 * result is handled as ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI.
	 */
	public void cropPhotoAndReturnURI() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);// 输出X方向的像素
		intent.putExtra("outputY", 100);
		startActivityForResult(intent,
				ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI);
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1, writing only the bytes actually read;
		// neither stream is closed here, so the caller owns both.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (true) {
			bytesRead = input.read(buffer);
			if (bytesRead == -1)
				break;
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Fetches one experience category and caches its list under that type; both success branches
	 * refresh the labels, and a failure is ignored, leaving the cache and labels unchanged.
	 */
	private void getExperence(final int type, String token) {
		XlgRequest request = new XlgRequest(
				"https://api.app.example/user/v2/live", BaseClient.Method.POST);
		request.putParam("token", token);
		request.putParam("type", type);
		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String str) {
				AllResponse.ExperenceListResponse result = AllResponse.ExperenceListResponse.fromJson(
						str, AllResponse.ExperenceListResponse.class);
				if (result != null && result.data != null) {
					LocalCache.getInstance(context).saveExperence(type,
							result.data.list);
					experienceHolder.setData();
				} else {
					experienceHolder.setData();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {

			}

		});
	}
}
