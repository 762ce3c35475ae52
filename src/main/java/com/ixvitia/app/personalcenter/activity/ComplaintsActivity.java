/*
 * Complaint screen that sends the typed text and the cached token through ComplaintsTask. It
 * closes only when the response has error_code 0. Empty content or a missing token stops with a
 * toast before any task is created.
 */
package com.ixvitia.app.personalcenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.task.ComplaintsTask;
import com.zaldavex.library.widget.ClearEditText;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

// 投诉建议
public class ComplaintsActivity extends BaseActivity {
	private ClearEditText et_content;

	@Override
	public void setContentView() {
		setContentView(R.layout.complaints_activity);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		et_content = (ClearEditText) findViewById(R.id.edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			send();
			break;
		}
	}

	private void send() {
		// The content is not trimmed, so whitespace-only text passes the empty check.
		String content = et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
		} else {
			LocalCache cache = LocalCache.getInstance(this);
			String token = cache.getToken();

			if (TextUtils.isEmpty(token)) {
				Toast.makeText(this, "请您登录", Toast.LENGTH_SHORT).show();
			} else {
				new ComplaintsTask(content, token){
					@Override
					protected void onPostExecute(String result) {
						// A null result shows nothing. A missing error_code defaults to -1 and
						// counts as a failure, so a result of {} shows the failure toast.
						if (null != result) {
							try {
								JSONObject jo = new JSONObject(result);
								int error_code = jo.optInt("error_code", -1);
								if (error_code != 0) {
									Toast.makeText(ComplaintsActivity.this,
											"投诉失败", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ComplaintsActivity.this,
											"感谢您的建议！", Toast.LENGTH_SHORT)
											.show();
									ComplaintsActivity.this.finish();
								}
							} catch (JSONException e) {
								// Unparseable JSON is only logged, with no toast, and the screen
								// stays open.
								SmartLog.w(ComplaintsActivity.this.TAG, "投诉失败", e);
								e.printStackTrace();
							}
						}
					}
				}.run();
			}
		}
	}
}
