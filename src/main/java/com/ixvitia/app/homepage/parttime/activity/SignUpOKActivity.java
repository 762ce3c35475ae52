/*
 * Confirmation screen shown after an application. It labels the job with its kind and title, and
 * both the back and determine buttons close it.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.view.View;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 报名成功：type 1 兼职，2 实习；jobinfo 为报名的职位
 */
public class SignUpOKActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_signup_ok);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.determine).setOnClickListener(this);
		String title;
		// A missing type extra defaults to TYPE_PARTTIME, so only an explicit different value
		// takes the practice branch and reads jobinfo as a PracticeModel.
		if (Constants.TYPE_PARTTIME == getIntent().getIntExtra("type", Constants.TYPE_PARTTIME)) {
			PartTimeModel partTime = getIntent().getParcelableExtra("jobinfo");
			// A missing jobinfo still shows the prefix on its own, for example "兼职：" with nothing
			// after it.
			title = "兼职：" + (partTime == null ? "" : partTime.title);
		} else {
			PracticeModel practice = getIntent().getParcelableExtra("jobinfo");
			title = "实习：" + (practice == null ? "" : practice.title);
		}
		((TextView) findViewById(R.id.jobinfo)).setText(title);
	}

	@Override
	public void onClick(View v) {
		// Only back and determine are registered, and both close the screen, so no id check is
		// needed.
		finish();
	}
}
