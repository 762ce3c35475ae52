/*
 * Lets the user add one experience entry, with a job name, a description and a month range picked
 * through two tappable text views. Each date view keeps its chosen time as a Long of epoch seconds
 * in its tag. onClick reads that tag to seed the month picker, and onDateSet rewrites it. Both
 * text watchers recompute whether save is enabled. addExperence validates the fields again, posts
 * them and, on success, appends the returned model to the locally cached list for the current type
 * before finishing with RESULT_OK.
 */
package com.ixvitia.app.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.extend.library.widget.MonthYearPickerDialog;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AddExperenceActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

	private TextView title;
	private TextView from;
	private TextView to;
	private EditText job;
	private EditText describe;
	/**
	 * Read from the intent extra "type"; 1, 2 and 3 pick the title, and the same value is sent to
	 * the server and used as the cache key.
	 */
	private int type;
	private View save;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_message_dialog);
	}
	@Override
	public void init() {
		// A missing extra gives 1; any value other than 1 to 3 leaves the title text as the layout
		// set it.
		type = getIntent().getIntExtra("type", 1);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		save = findViewById(com.ixvitia.schoolunionpurchase.R.id.save);
		save.setOnClickListener(this);
		// Save starts disabled and only the two watchers enable it: job must be non-empty and
		// describe must reach min_experence_length.
		save.setEnabled(false);
		title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		if(1 == type){
			title.setText("添加校园经历");
		} else if(2 == type){
			title.setText("添加兼职经历");
		} else if(3 == type){
			title.setText("添加实习经历");
		}
		from = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.from);
		to = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.to);
		from.setOnClickListener(this);
		to.setOnClickListener(this);
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
		// tags hold the selected time in seconds
		from.setTag(date.getTime()/1000);
		// Both tags start at the same current time, so an untouched form sends equal start and
		// end, which passes the to-before-from check in addExperence.
		to.setTag(date.getTime()/1000);
		from.setText(dateFormat.format(date));
		to.setText(dateFormat.format(date));
		
		job = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.job);
		job.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// This reads describe, which init assigns further down; it works because watchers
            	// run only on later edits, after init has returned.
            	save.setEnabled(s.length()>0 && 
            			describe.getEditableText().toString().length()>=
            			getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_experence_length));
            }
        });

		describe = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.describe);
		describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// The background depends only on whether the description has any text, not on
            	// whether it is long enough.
            	if(s.length() > 0){
            		describe.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_pressed_night);
            	} else {
            		describe.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_pressed);
            	}
            	save.setEnabled(job.getEditableText().toString().length()>0 && 
            			describe.getEditableText().toString().length()>=
            			getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_experence_length));
            }
        });

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.save:
			addExperence();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.from:
		case com.ixvitia.schoolunionpurchase.R.id.to:{
			// Remembers which of from or to opened the picker, so onDateSet writes the result back
			// to that view.
			currentTV = (TextView) v;
			Calendar d = Calendar.getInstance(Locale.getDefault());
			Date myDate;
			if (v.getTag() != null) {
				// Turns the seconds tag back into milliseconds; for example, a tag of 1700000000
				// becomes 1700000000000.
				myDate = new Date((Long) v.getTag()*1000);
			} else {
				myDate = new Date();
			}
			d.setTime(myDate);
			int year = d.get(Calendar.YEAR);
			int month = d.get(Calendar.MONTH);
			// Seeded with the year and the zero-based Calendar month taken from the tag.
			MonthYearPickerDialog pd = new MonthYearPickerDialog(year, month);
			pd.setListener(this);
			pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
		}
		break;

		default:
			break;
		}
	}
	private void addExperence(){
		String name = job.getEditableText().toString();
		String content = describe.getEditableText().toString();
		// Checks run in order and only the first failure shows a toast, usually moving focus to
		// the field that failed.
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, "请填写工作名称", Toast.LENGTH_SHORT).show();
			job.requestFocus();
		} else if(name.length()>getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.max_experence_title_length)){
			Toast.makeText(this, "工作名称最多"+getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.max_experence_title_length)+"字", Toast.LENGTH_SHORT).show();
			job.requestFocus();
		} else if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "请填写工作描述，至少15字", Toast.LENGTH_SHORT).show();
			describe.requestFocus();
		} else if(content.length()<getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_experence_length) || 
				content.length()>getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.max_experence_length)){
			Toast.makeText(this, "工作描述字数需要在15-300之间", Toast.LENGTH_SHORT).show();
			describe.requestFocus();
		} else if( ((Long) to.getTag()) < ((Long) from.getTag())){
			Toast.makeText(this, "起始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
		} else {
		    String token = LocalCache.getInstance(this).getToken();
			XlgRequest request = new XlgRequest("https://api.campus-app.example/user/v2/liveadd", BaseClient.Method.POST);
			request.putParam("token", token);
			request.putParam("type", type);
			request.putParam("name", name);
			request.putParam("content", content);
			// Start and end go as a nested map of epoch seconds under "date".
			Map<String, Long> date = new HashMap<String, Long>();
			date.put("start", (Long) from.getTag());
			date.put("end", (Long) to.getTag());
			request.putParam("date", date);
			request.request(this, new XlgRequestHandler(this,false){
				@Override
				public void onSuccess(String str){
					AllResponse.AddExperenceResponse  result = 
							AllResponse.AddExperenceResponse.fromJson(str, AllResponse.AddExperenceResponse.class);
					// If the response or its data is null, the cache stays unchanged but the
					// activity still returns RESULT_OK and finishes.
					if ( result != null && result.data != null ) {
						// Cached lists are kept per type; a missing list is replaced by a new one
						// before the new entry is appended.
						List<ExperenceModel> list = LocalCache.getInstance(context).getExperence(AddExperenceActivity.this.type);
				        if ( list == null ) {
				        	list = new ArrayList<ExperenceModel>();
				        }
				        list.add(result.data);
				        LocalCache.getInstance(context).saveExperence(AddExperenceActivity.this.type, list);
				        Toast.makeText(XLGApplication.getInstance(), "添加成功", Toast.LENGTH_SHORT)
				        .show();
					}
					AddExperenceActivity.this.setResult(RESULT_OK);
					AddExperenceActivity.this.finish();
				}

				@Override
				public void onFailed(int statusCode, String err) {
					Toast.makeText(XLGApplication.getInstance(), "添加失败，请重试", 
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	private TextView currentTV;
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
        // Builds a full day string from the zero-based month; monthOfYear 0 with dayOfMonth 5
        // gives the suffix "-01-05", while the view shows only year and month.
        String d = String.format(Locale.getDefault(), "%d-%02d-%02d", year,
        		monthOfYear + 1, dayOfMonth);
        currentTV.setText(String.format(Locale.getDefault(), "%d-%02d", year,
        		monthOfYear + 1));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		// Parsing in GMT makes the tag midnight GMT of the chosen day, whereas init stored the
		// local current time.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		Date date;
		try {
			date = dateFormat.parse(d);
			currentTV.setTag(date.getTime()/1000);
		} catch (ParseException e) {
			// If parsing fails, the text has already changed but the tag keeps its previous
			// seconds value.
			e.printStackTrace();
		}
	}
}
