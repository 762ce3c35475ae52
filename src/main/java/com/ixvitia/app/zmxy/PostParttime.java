/*
 * A posting form for a part-time job. init wires the back and submit buttons and the five inputs.
 * Submit runs post, which requires a title and sends every field trimmed, together with the user's
 * token and, when one is cached, the current city's name. The activity closes only after the
 * server reports success. A failure shows the server's message and leaves the form filled for
 * another try.
 */
package com.ixvitia.app.zmxy;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 发布兼职: the job fields of PartTimeModel, posted to the current city.
 */
public class PostParttime extends BaseActivity {

	private EditText et_title, et_salary, et_worktime, et_workplace, et_content;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_post_parttime);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.title_input);
		et_salary = (EditText) findViewById(R.id.salary);
		et_worktime = (EditText) findViewById(R.id.worktime);
		et_workplace = (EditText) findViewById(R.id.workplace);
		et_content = (EditText) findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			post();
			break;
		}
	}

	private void post() {
		String title = et_title.getText().toString().trim();
		// Only the title is required; the other fields may go out as empty strings.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "兼职标题不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		XlgRequest request = new XlgRequest("https://api.campusjobs.example/zjz/v2/post", BaseClient.Method.POST);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.putParam("title", title);
		request.putParam("salary", et_salary.getText().toString().trim());
		request.putParam("worktime", et_worktime.getText().toString().trim());
		request.putParam("workplace", et_workplace.getText().toString().trim());
		request.putParam("content", et_content.getText().toString().trim());
		City city = LocalCache.getInstance(this).getCurrentCity();
		// With no cached city, the cityName parameter is left out rather than sent empty.
		if (city != null) {
			request.putParam("cityName", city.getName());
		}
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String json) {
				Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
