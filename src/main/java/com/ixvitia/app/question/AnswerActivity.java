/*
 * Screen for writing an answer to the question passed as the "question" extra. init relies on the
 * layout from setContentView already being inflated; it wires the back and submit views and keeps
 * submit disabled while the text is empty. answer() posts the question id, the text and the cached
 * token. On success it sets the application's refresh flag, returns RESULT_OK and finishes. On
 * failure it stays open and shows the server error.
 */
package com.ixvitia.app.question;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.UserTracking;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

public class AnswerActivity extends BaseActivity {

    private QuestionModel questionData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.nsdk_layout_network_dialog);
    }

    private EditText mContent;
    private TextView mQuestion;
    private View answer;

    @Override
    public void init() {
        // May be null; the question title is only shown when the extra is present.
        questionData = getIntent().getParcelableExtra("question");

        findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
        answer = findViewById(com.ixvitia.schoolunionpurchase.R.id.answer);
        answer.setOnClickListener(this);
        // Starts disabled because the input starts empty; the watcher below turns it on once text
        // exists.
        answer.setEnabled(false);
        mQuestion = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.question_detail);
        mContent = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.content);

        if (questionData != null) {
            mQuestion.setText(questionData.title);
        }

        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit, so deleting the last character disables submit again.
            @Override
            public void afterTextChanged(Editable s) {
                if (mContent.getEditableText().toString().length() > 0) {
                    answer.setEnabled(true);
                } else {
                    answer.setEnabled(false);
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixvitia.schoolunionpurchase.R.id.back: {
                finish();
                break;
            }
            case com.ixvitia.schoolunionpurchase.R.id.answer: {
                answer();
            }
        }
    }

    private void answer() {
        String content = mContent.getEditableText().toString();
        // Second check on top of the disabled button: an empty input only shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入回答内容", Toast.LENGTH_SHORT).show();
        } else {
            // Records the answer action with the question id before the request is sent.
            UserTracking.tracking(this, UserTracking.TrackingType.ANSWER, String.valueOf(questionData.id));
            String url = "https://api.campus-qa.example/zhihu/v2/answer";
            XlgRequest request = new XlgRequest(url, BaseClient.Method.POST);
            request.putParam("id", questionData.id);
            request.putParam("content", content);
            request.putParam("token", LocalCache.getInstance(this).getToken());
            request.request(this, new XlgRequestHandler(this, true) {

                @Override
                public void onSuccess(String result) {
                    Toast.makeText(AnswerActivity.this, "内容提交审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                    // Raises the application-wide refresh flag so screens that read it can reload
                    // after the answer is accepted.
                    XLGApplication.getInstance().setNeedRefersh(true);
                    // RESULT_OK is what AnswerDetailActivity.onActivityResult waits for before it
                    // re-queries whether the user may answer.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(int errorcode, String err) {
                    // The server message goes on a new line under the fixed failure text; the
                    // screen and the typed content stay as they are.
                    Toast.makeText(AnswerActivity.this, "内容提交失败\n" + err, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

}
