/*
 * Edits the user's cached profile on one screen and sends it to the server as a step of a sign-up
 * flow. init loads the SelfInfo from LocalCache, and two inner holders copy it into the basic and
 * detail views. setInfo later copies the views back into that same selfinfo object before saveinfo
 * posts it. A new portrait goes from gallery pick, to a copy in mFileTemp, to the cropper, to a
 * background upload, and then to a save that only shows a toast. The finish button saves and, on
 * success, opens the sign-up type, practice details or second-step screen, depending on the step
 * and type extras.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.ImageUtil;
import com.extend.library.net.BaseClient;
import com.extend.library.net.FileImageUpload;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.makeramen.PhotoView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.SimpleListActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.activity.SignUpTypeActivity;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.SchoolModel;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.utils.XlgUtils;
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
import java.util.Locale;
import java.util.TimeZone;

public class SelfInfoStep1Activity extends BaseActivity {

    /**
     * Wraps the name, sex, birthday, height and weight views; setInfo reads its fields directly.
     */
    private BasicInfoHolder basicInfoHolder;
    /**
     * Wraps the school, year, major and degree views; year and degree are filled from picker
     * results in onActivityResult.
     */
    private DetailInfoHolder detailInfoHolder;
    /**
     * Its tag holds the current head_img id string, not an image; setInfo copies the tag into
     * selfinfo.head_img, so an upload that replaces the tag flows into the next update request.
     */
    private PhotoView portrait;
    private TextView phone;
    private TextView changephone;

    /**
     * The one profile object shared by the whole screen; saving to LocalCache and sending to the
     * server both use this same instance.
     */
    private SelfInfo selfinfo;

    private TextView btn_finish;

    /**
     * Taken from the "step" extra, and 2 when absent; 1 means this is the last step, and that
     * changes both the button label and where a successful save leads.
     */
    private int step_count;
    /**
     * Taken from the "type" extra, and 1 when absent; only consulted when step_count is 1, to
     * choose between the sign-up type screen and practice details.
     */
    private int type;
    private SignUp signup;
    private BaseModel jobinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_selfinfo_step1);
    }

    @Override
    public void init() {
        // Without a cached profile there is nothing to edit, so the activity closes before any
        // view is bound; every later method assumes selfinfo is non-null.
        selfinfo = LocalCache.getInstance(this).getSelfInfo();
        if (selfinfo == null) {
            finish();
            return;
        }
        basicInfoHolder = new BasicInfoHolder(findViewById(R.id.basicinfo));
        detailInfoHolder = new DetailInfoHolder(findViewById(R.id.detailinfo));
        basicInfoHolder.setData(selfinfo);
        detailInfoHolder.setData(selfinfo);

        step_count = getIntent().getIntExtra("step", 2);
        type = getIntent().getIntExtra("type", 1);
        signup = getIntent().getParcelableExtra("SignUp");
        jobinfo = getIntent().getParcelableExtra("jobinfo");
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.editportrait).setOnClickListener(this);
        changephone = (TextView) findViewById(R.id.changephone);
        changephone.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.phone);
        phone.setText(selfinfo.telephone);

        portrait = (PhotoView) findViewById(R.id.portrait);
        BitmapLoader.displayImage(this, selfinfo.head_img, portrait,
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
        // Seeds the tag with the cached id, so saving without picking a new picture resends the
        // existing head_img.
        portrait.setTag(selfinfo.head_img);

        btn_finish = (TextView) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        // A single step gets the finish label; anything else gets the next-step label, matching
        // the navigation in saveinfo.
        if (step_count == 1) {
            btn_finish.setText("完成");
        } else {
            btn_finish.setText("下一步");
        }

        // The temporary copy of the picked image goes to the external storage root when it is
        // mounted, otherwise to the app's private files directory; both cropping and decoding
        // later use this path.
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(SelfInfoStep1Activity.this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.editportrait: {
                // Opens the gallery picker for images; its result arrives as
                // ACTION_REQUEST_GALLERY.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photoPickerIntent, ACTION_REQUEST_GALLERY);
            }
            break;
            case R.id.changephone:
                // The new number comes back under ACTION_RESULT_CHANGE_MOBILE and is only shown in
                // the phone view; it reaches selfinfo when setInfo next runs.
                Intent intent = new Intent(SelfInfoStep1Activity.this, ChangeMobileActivity.class);
                startActivityForResult(intent, Constants.ACTIVITY_RESULT_CHANGE_MOBILE);
                break;
            case R.id.btn_finish:
                // Any exception from setInfo, such as non-numeric height text, is printed and
                // leaves selfinfo only partly updated; the completeness check then runs on
                // whatever was copied before the exception.
                try {
                    setInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (XlgUtils.IsSelfInfoComplete(SelfInfoStep1Activity.this, selfinfo)) {
                    Log.i("TAG", "okokokokk");
                    // Passing false makes a successful save move on to the next screen instead of
                    // just showing the portrait toast.
                    saveinfo(false);
                } else {
                    Toast.makeText(SelfInfoStep1Activity.this, "请完善所有信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Every branch runs only for RESULT_OK, so a cancelled picker or cropper leaves the views
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case ACTION_REQUEST_GALLERY:

                    try {
                        // Copies the picked image into mFileTemp first, because the cropper is
                        // handed a file path rather than the content URI; a failure here is logged
                        // and no crop starts.
                        InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        cropPhotoAndReturnURI();
                    } catch (Exception e) {

                        Log.e(TAG, "Error while creating temp file", e);
                    }

                    break;
                // Result of cropPhoto: uses the bitmap in the "data" extra, and otherwise decodes
                // "filePath" sampled for 100x100; with neither, UploadImage gets a null bitmap.
                case ACTION_CROP_IMAGE_FROM_GALLERY: {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) {
                            String filePath = extras.getString("filePath");
                            if (filePath != null) {
                                photo = ImageUtil.decodeSampledBitmapFromResource(filePath, 100, 100);
                            }
                        }
                        UploadImage(photo);
                    }
                    break;
                }
                // Result of cropPhotoAndReturnURI: the returned path is only checked for null, and
                // the image is decoded from mFileTemp, the same path given to the cropper; it is
                // shown at once and then uploaded.
                case ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI: {
                    String path = intent.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
                    if (bm != null) {
                        portrait.setImageBitmap(bm);
                        UploadImage(bm);
                    }
                    break;
                }
                // list selection result: type 1 is the year, type 2 the degree
                case Constants.ACTIVITY_RESULT_SIMPLELIST: {
                    // This local type shadows the field type and holds the list kind passed to
                    // SimpleListActivity.open: year lists store the year as the item's name text,
                    // while degree lists use the item's numeric id.
                    int type = intent.getIntExtra("type", -1);
                    if (1 == type) {
                        BasicInfo info = intent.getParcelableExtra("data");
                        if (info != null) {
                            detailInfoHolder.setYear(info.name);
                        }
                    } else if (2 == type) {
                        BasicInfo info = intent.getParcelableExtra("data");
                        if (info != null) {
                            detailInfoHolder.setDegree(info.id);
                        }
                    }
                }
                break;
                case Constants.ACTIVITY_RESULT_CHOOSE_SCHOOL: {

                    SchoolModel model = intent.getParcelableExtra("school");
                    // Only the school name is kept; setInfo later copies it from the university
                    // view into selfinfo.school.
                    detailInfoHolder.setSchool(model.schoolname);
                }
                break;
                case Constants.ACTIVITY_RESULT_CHANGE_MOBILE: {
                    String p = intent.getStringExtra("phone");
                    phone.setText(p);
                }
                break;
            }
        }
    }


    /**
     * Uploads on a plain background thread and sends both outcomes back to the main looper,
     * because views, the cache and the update request are touched there. An upload counts as
     * successful only when the response parses and carries a non-empty data.id.
     */
    private void UploadImage(final Bitmap b) {
        new Thread() {
            public void run() {
                String uploadURI = "";
                String resultstr = FileImageUpload.uploadFile(b, "https://image.campus-app.example/upload");
                if (resultstr.length() > 0) {
                    AllResponse.UploadResponse result = AllResponse.UploadResponse.fromJson(resultstr, AllResponse.UploadResponse.class);
                    if (result != null && result.data != null) {
                        uploadURI = result.data.id;
                    }
                }
                if (!TextUtils.isEmpty(uploadURI)) {
                    final String uri = uploadURI;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            // Once the tag holds the new id, setInfo picks it up as head_img, and
                            // saveinfo(true) stores it on the server with only a toast on success;
                            // exceptions from setInfo here are swallowed, so no update is sent.
                            portrait.setTag(uri);
                            selfinfo.head_img = uri;
                            LocalCache.getInstance(SelfInfoStep1Activity.this).saveSelfInfo(selfinfo);
                            try {
                                setInfo();
                                saveinfo(true);
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(SelfInfoStep1Activity.this, "头像设置失败。请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * A second upload path through XlgRequest, which sends the bitmap as JPEG bytes with the
     * token; on success it updates the tag and cache but does not call saveinfo.
     */
    private void uploadImage(Bitmap headimg) {

        LocalCache cache = LocalCache.getInstance(this);
        String token = cache.getToken();

        XlgRequest uploadRequest = new XlgRequest("https://image.campus-app.example/upload", BaseClient.Method.POST);
        uploadRequest.putParam("token", token);
        uploadRequest.putParam("file", getBitmapByte(headimg));
        uploadRequest.request(this, new XlgRequestHandler(this, false) {
            @Override
            public void onSuccess(String str) {
                AllResponse.UploadResponse result = AllResponse.UploadResponse.fromJson(str, AllResponse.UploadResponse.class);
                if (result != null) {
                    if (result != null && result.data != null) {
                        portrait.setTag(result.data.id);
                        selfinfo.head_img = result.data.id;
                        LocalCache.getInstance(context).saveSelfInfo(selfinfo);
                        Toast.makeText(XLGApplication.getInstance(), "头像设置成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String str) {
                Toast.makeText(XLGApplication.getInstance(), "上传头像失败。请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies every form view back into selfinfo and must run before saveinfo, since saveinfo sends
     * only what selfinfo holds. Integer.parseInt throws on non-numeric height, weight or year
     * text, so fields assigned before that point stay updated.
     */
    private void setInfo() {
        if (TextUtils.isEmpty(selfinfo.name))
            selfinfo.name = "";
        if (TextUtils.isEmpty(selfinfo.telephone))
            selfinfo.telephone = "";
        if (TextUtils.isEmpty(selfinfo.major))
            selfinfo.major = "";
        if (TextUtils.isEmpty(selfinfo.school))
            selfinfo.school = "";
        selfinfo.name = basicInfoHolder.name.getEditableText().toString();
        // Takes the portrait tag, which is the cached id or the id from the last upload.
        selfinfo.head_img = (String) portrait.getTag();
        selfinfo.school = detailInfoHolder.university.getText().toString();
        // Any checked id other than male maps to 1, including no selection.
        selfinfo.sex = basicInfoHolder.sex.getCheckedRadioButtonId() == R.id.male ? 0 : 1;
        selfinfo.telephone = phone.getText().toString();
        if (!TextUtils.isEmpty(basicInfoHolder.height.getText().toString())) {
            selfinfo.height = Integer.parseInt(basicInfoHolder.height.getText().toString());
        } else {
            selfinfo.height = 0;
        }
        if (!TextUtils.isEmpty(basicInfoHolder.weight.getText().toString())) {
            selfinfo.weight = Integer.parseInt(basicInfoHolder.weight.getText().toString());
        } else {
            selfinfo.weight = 0;
        }

        // The tag is milliseconds, but selfinfo.birthday is stored in seconds: a tag of 86400000
        // becomes 86400. A tag that is not a Long fails the cast, the exception is swallowed and
        // the old value stays.
        if (basicInfoHolder.birthday.getTag() != null) {
            try {
                selfinfo.birthday = ((Long) basicInfoHolder.birthday.getTag())/1000;
            } catch (Exception e) {

            }
        } else {
            selfinfo.birthday = 19900101;
        }
        selfinfo.major = detailInfoHolder.specialty.getText().toString();
        // setData always calls setDegree, so after init this tag is set, and the cast reads the
        // last chosen degree id.
        selfinfo.degrees = (Integer) detailInfoHolder.degree.getTag();
        if (!TextUtils.isEmpty(detailInfoHolder.year.getText().toString())) {
            selfinfo.year = Integer.parseInt(detailInfoHolder.year.getText().toString());
        } else {
            selfinfo.year = 0;
        }
    }

    /**
     * Posts the whole of selfinfo with the cached token. isSavePortrait only chooses the toast
     * texts and whether success navigates on. The cache is rewritten only after the server accepts
     * the update.
     */
    private void saveinfo(final boolean isSavePortrait) {
        LocalCache cache = LocalCache.getInstance(this);
        String token = cache.getToken();

        XlgRequest request = new XlgRequest("https://api.campus-app.example/user/v2/update", BaseClient.Method.POST);
        request.putParam("token", token);
        request.putParam("name", selfinfo.name);
        // head_img is left out when empty; every other field is always sent, even when it holds
        // zero or an empty string.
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
            request.putParam("year", selfinfo.year);

        request.request(this, new XlgRequestHandler(this, true) {

            @Override
            public void onSuccess(String str) {
                LocalCache.getInstance(context).saveSelfInfo(selfinfo);

                if (isSavePortrait) {
                    Toast.makeText(XLGApplication.getInstance(), "头像设置成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Navigation on success: step 1 with type 1 opens the sign-up type screen and
                    // finishes; step 1 with any other type opens practice details; any other step
                    // opens the second profile step with type forced to 2.
                    if (1 == step_count) {
                        if (1 == type) {
                            Intent intent = new Intent(context, SignUpTypeActivity.class);
                            intent.putExtra("SignUp", signup);
                            intent.putExtra("type", type);
                            intent.putExtra("jobinfo", jobinfo);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(context, PracticeDetailsActivity.class);
                            // With CLEAR_TOP and SINGLE_TOP, an existing practice details instance
                            // in the task is brought forward and the activities above it are
                            // removed, so this screen is not finished explicitly.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("SignUp", signup);
                            intent.putExtra("directSignUp", true);
                            startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent(context, SelfInfoStep2Activity.class);
                        intent.putExtra("SignUp", signup);
                        intent.putExtra("type", 2);
                        intent.putExtra("jobinfo", jobinfo);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String str) {
                if (isSavePortrait) {
                    Toast.makeText(context, "头像设置失败。请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "更新个人信息失败。请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compresses at JPEG quality 100 into memory; closing a ByteArrayOutputStream does not lose
     * its contents, so toByteArray still returns the full image.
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
     * Asks the system crop action for a square 100x100 crop returned inline as a bitmap, which is
     * handled under ACTION_CROP_IMAGE_FROM_GALLERY.
     */
    public void cropPhoto(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ACTION_CROP_IMAGE_FROM_GALLERY);

    }

    /**
     * Starts the bundled cropper on the temp file with a square 100x100 output; the result case
     * reads the image back from mFileTemp.
     */
    public void cropPhotoAndReturnURI() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        startActivityForResult(intent, ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI);

    }

    /**
     * Binds the basic section and owns the birthday tag, which is always milliseconds once set
     * from data or from the picker.
     */
    class BasicInfoHolder implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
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
                // Only 0 and 1 index this array, giving male and female; any other sex value
                // throws.
                sex.check(new int[]{R.id.male, R.id.female}[data.sex]);
                if (data.birthday != 0) {
                    birthday.setText(ExtendUtils.formatDate(data.birthday * 1000, "yyyy年MM月dd日"));
                    // Seconds from the model are multiplied by 1000, so the tag and the date
                    // picker work in milliseconds. A zero birthday leaves the text empty and
                    // stores the Integer 0.
                    birthday.setTag(data.birthday * 1000);
                } else {
                    birthday.setTag(0);
                }
                if (data.height > 0)
                    height.setText(data.height + "");
                if (data.weight > 0)
                    weight.setText(data.weight + "");
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.birthday:
                    Calendar d = Calendar.getInstance(Locale.getDefault());
                    Date myDate;
                    if (birthday.getTag() != null) {
                        // Reads the tag through String.valueOf, so both the Integer 0 set by
                        // setData and a Long parse; a tag of 0 opens the picker on the epoch date.
                        Long gettag = Long.valueOf(String.valueOf(birthday.getTag()));
                        myDate = new Date(gettag);
                    } else {
                        myDate = new Date();
                    }
                    d.setTime(myDate);
                    int year = d.get(Calendar.YEAR);
                    int month = d.get(Calendar.MONTH);
                    int day = d.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dlg = new DatePickerDialog(SelfInfoStep1Activity.this, this, year, month, day);
                    dlg.show();
                    break;
            }
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so month 0 day 5 formats as "-01-05" after the year. The
            // string is then parsed at GMT midnight, so the stored milliseconds do not depend on
            // the device time zone.
            String d = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = dateFormat.parse(d);

                // A date after today is rejected with a toast, and the previous text and tag are
                // kept.
                if (ExtendUtils.checkDateIsAfterToday(date)) {
                    Toast.makeText(SelfInfoStep1Activity.this, "生日不能大于今天", Toast.LENGTH_SHORT).show();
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
     * Binds the school, year, major and degree views; school and year come back from other screens
     * through onActivityResult, not from edits in place.
     */
    class DetailInfoHolder implements View.OnClickListener {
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
                // School and year are set only when present, so an empty school or a year of 0
                // leaves whatever the layout shows.
                if (!TextUtils.isEmpty(data.school))
                    university.setText(data.school);
                if (data.year > 0)
                    year.setText(data.year + "");
                specialty.setText(data.major);
                setDegree(data.degrees);
            }
        }

        public void setYear(String year) {
            this.year.setText(year);
        }

        /**
         * The tag keeps the numeric id for setInfo, while the text shows XlgUtils' label for that
         * id.
         */
        public void setDegree(int degreeId) {
            degree.setText(XlgUtils.getDegreeStr(degreeId));
            degree.setTag(degreeId);
        }

        public void setSchool(String school) {
            university.setText(school);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_university: {
                    Intent intent = new Intent(SelfInfoStep1Activity.this, ChooseSchoolActivity.class);
                    startActivityForResult(intent, Constants.ACTIVITY_RESULT_CHOOSE_SCHOOL);
                }
                break;
                case R.id.layout_year: {
                    // Builds the year choices from the current year down to 2000 inclusive, newest
                    // first, with each item's id and name set to the same year.
                    ArrayList<BasicInfo> list = new ArrayList<BasicInfo>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
                    String year = sdf.format(new Date());
                    int i = Integer.parseInt(year);
                    while (i >= 2000) {
                        list.add(new BasicInfo(i, String.valueOf(i)));
                        i--;
                    }
                    SimpleListActivity.open(SelfInfoStep1Activity.this, 1, "选择年份", list);
                }
                break;
                case R.id.layout_degree: {
                    SimpleListActivity.open(SelfInfoStep1Activity.this, 2, "选择学历", XlgUtils.getDegreeList());
                }
                break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so 2500 bytes go as 1024, 1024 and 452.
     * Neither stream is closed here; the caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Request codes that onActivityResult switches on to tell the gallery and the two crop results
     * apart.
     */
    private final static int ACTION_REQUEST_GALLERY = 1;
    private final static int ACTION_REQUEST_CAMERA = 2;
    private final static int ACTION_CROP_IMAGE_FROM_GALLERY = 3;
    private final static int ACTION_CROP_IMAGE_FROM_PHOTO = 4;
    private final static int ACTION_CROP_IMAGE_FROM_GALLERY_RETURN_URI = 5;
    /**
     * Set in init before any picker can open; the gallery copy, the cropper path and the final
     * decode all share this one file.
     */
    private File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
}
