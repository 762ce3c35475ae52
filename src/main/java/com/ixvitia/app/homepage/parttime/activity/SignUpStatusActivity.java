/*
 * Shows the progress of one job application. init reads the job from the intent and shows its
 * title, then getStatus posts the job id, type and cached token to the apply-status endpoint. On
 * success, each returned step is inflated as a row in the steps container; on failure, the
 * server's message is shown in a toast.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.constants.UrlConstants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

/**
 * Progress of one application ("jobinfo", of kind "type"): the steps the server reports.
 */
public class SignUpStatusActivity extends BaseActivity {

	private LinearLayout steps;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_signup_status);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		steps = (LinearLayout) findViewById(R.id.steps);
		// jobinfo is always read as a PartTimeModel whatever the type is, and it must be present
		// because job.title and job.id are read without a null check.
		PartTimeModel job = getIntent().getParcelableExtra("jobinfo");
		((TextView) findViewById(R.id.name)).setText(job.title);
		// type defaults to TYPE_PARTTIME when absent and is sent to the server unchanged.
		getStatus(job.id, getIntent().getIntExtra("type", Constants.TYPE_PARTTIME));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	private void getStatus(String id, int type) {
		XlgRequest request = new XlgRequest(UrlConstants.GET_APPLY_STATUS, BaseClient.Method.POST);
		request.putParam("id", id);
		request.putParam("type", type);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String json) {
				AllResponse.ApplyStatusResponse result = BaseModel.fromJson(json, AllResponse.ApplyStatusResponse.class);
				// A reply that cannot be parsed, or one without data.list, returns early and
				// leaves the rows already shown in place.
				if (result == null || result.data == null || result.data.list == null) {
					return;
				}
				// The old rows are cleared first, so a repeated call replaces the steps instead of
				// adding a second copy.
				steps.removeAllViews();
				for (SignUp.singup_step step : result.data.list) {
					// Passing the container as parent with attachToRoot false gives the row the
					// container's layout params; addView below attaches it.
					View row = LayoutInflater.from(context).inflate(R.layout.listitem_signup_step, steps, false);
					((TextView) row.findViewById(R.id.title)).setText(step.title);
					((TextView) row.findViewById(R.id.date)).setText(step.date);
					// R.drawable.step_icon is passed to BitmapLoader together with the step's icon
					// URL as its default image resource.
					BitmapLoader.displayImage(context, step.icon, (ImageView) row.findViewById(R.id.icon), R.drawable.step_icon);
					steps.addView(row);
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
