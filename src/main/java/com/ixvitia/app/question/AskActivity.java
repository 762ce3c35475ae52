/*
 * Lets the user write a question with a required title and optional content and submit it with the
 * cached login token. The submit button is enabled only while the title is non-empty. On submit,
 * the title is checked for emptiness and against a maximum length from an integer resource, and
 * then an AskTask is run. A result counts as successful only when it is non-null, has data and has
 * error_code 0. On success a pending-review toast is shown, the application's refresh flag is set
 * and the screen closes; otherwise a failure toast is shown and the user can try again.
 */
package com.ixvitia.app.question;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AskResponse;
import com.ixvitia.app.question.task.AskTask;

public class AskActivity extends BaseActivity {

	private EditText mTitle;
	private EditText mContent;
	private View ask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);
	}

	@Override
	public void init() {
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		ask = findViewById(com.ixvitia.schoolunionpurchase.R.id.ask);
		ask.setOnClickListener(this);
		// Starts disabled because the title is still empty.
		ask.setEnabled(false);
		mTitle = (EditText) findViewById(com.zaldavex.library.R.id.title);
		mContent = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.content);
		mTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the title is required: both watchers check the title alone, since the
				// content is optional.
				if (mTitle.getEditableText().toString().length() > 0) {
					ask.setEnabled(true);
				} else {
					ask.setEnabled(false);
				}

			}
		});
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mTitle.getEditableText().toString().length() > 0) {
					ask.setEnabled(true);
				} else {
					ask.setEnabled(false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.ask:
			ask();
			break;
		default:
			break;
		}

	}

	private void ask() {
		String title = mTitle.getEditableText().toString();
		String content = mContent.getEditableText().toString();
		String token = LocalCache.getInstance(this).getToken();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入问题标题", Toast.LENGTH_SHORT).show();
		} else if (title.length() > getResources().getInteger(
				com.ixvitia.schoolunionpurchase.R.integer.max_question_title_length)) {
			Toast.makeText(
					this,
					"标题长度不能超过"
							+ getResources().getInteger(
									com.ixvitia.schoolunionpurchase.R.integer.max_question_title_length) + "字",
					Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			// The token is read before validation and passed unchanged to the task.
			new AskTask(title, content, token) {
				@Override
				protected void onPostExecute(AskResponse result) {
					if (result != null
							&& result.data != null
							&& result.error_code == 0) {
						Toast.makeText(AskActivity.this, "内容提交审核中，请耐心等待",
								Toast.LENGTH_SHORT).show();
						// Sets the application-wide refresh flag before this screen closes.
						XLGApplication.getInstance()
								.setNeedRefersh(true);
						AskActivity.this.finish();
					} else {
						// On failure the screen stays open with the text kept, so the user can
						// submit again.
						Toast.makeText(AskActivity.this, "内容提交失败",
								Toast.LENGTH_SHORT).show();
					}

				};
			}.run();
		}
	}
}
