/*
 * Feedback screen: a text box shows how many of 100 characters remain, and submit is enabled once
 * the text reaches the min_complain_length resource. submitComplain checks the text again (not
 * empty, at least the minimum, at most 300), then POSTs the token and content. On success it
 * toasts and closes, and on failure the text stays for a retry. sendComplaints is a second route
 * that uses the "type" and "id" extras with PostComplaintsTask and parses error_code from the JSON
 * reply.
 */
package com.ixvitia.app.settings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.task.PostComplaintsTask;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {

    /**
     * Read from the "type" extra, with -1 when absent. It and complainId (from "id") are only read
     * by sendComplaints.
     */
    private int plateId;
    private String complainId;
    private String token;
    private EditText et_content;
    private String content;
    private TextView wordcount;
    private View submit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    public void init() {
        plateId = getIntent().getIntExtra("type", -1);
        complainId = getIntent().getStringExtra("id");
        et_content = (EditText) findViewById(R.id.reason);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // Stays disabled until the watcher sees at least min_complain_length characters.
        submit.setEnabled(false);
        findViewById(R.id.back).setOnClickListener(this);
        wordcount = (TextView) findViewById(R.id.wordcount);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is 100 minus the length. For example, 30 characters shows 70 in the
                // hint color, and 120 shows -20 in the highlight color. Going past 100 only
                // changes the color and does not disable submit.
                wordcount.setText((100 - s.length()) + "");
                if (100 - s.length() < 0) {
                    wordcount.setTextColor(getResources().getColor(R.color.text_highlight));
                } else {
                    wordcount.setTextColor(getResources().getColor(R.color.text_hint));
                }
                // The same minimum is checked again in submitComplain.
                submit.setEnabled(s.length() >= getResources().getInteger(R.integer.min_complain_length));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submitComplain();
                break;
            default:
                break;
        }
    }

    private void submitComplain() {
        token = LocalCache.getInstance(this).getToken();
        content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
        } else if (content.length() < getResources().getInteger(R.integer.min_complain_length) || content.length() > 300) {
            Toast.makeText(this, "内容长度需要在15-300字之间", Toast.LENGTH_SHORT).show();
        } else {
            XlgRequest request = new XlgRequest("https://api.sample-campus.example/user/v2/systousu", BaseClient.Method.POST);
            request.putParam("token", LocalCache.getInstance(this).getToken());
            request.putParam("content", content);

            request.request(this, new XlgRequestHandler(this, true) {
                @Override
                public void onSuccess(String responseString) {
                    Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                    // Closing happens only on success. On failure the activity and the typed text
                    // remain.
                    SuggestActivity.this.finish();
                }

                @Override
                public void onFailed(int error_code, String errormsg) {
                    Toast.makeText(context, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void sendComplaints() {
        token = LocalCache.getInstance(this).getToken();
        content = et_content.getText().toString();
        // A missing plate id (-1), an empty complaint id and empty content all show the same
        // prompt, and none of them sends a request.
        if (plateId == -1) {
            Toast.makeText(this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(complainId)) {
            Toast.makeText(this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
        } else {
            new PostComplaintsTask(plateId, complainId, content, token) {
                @Override
                protected void onPostExecute(String simpleBack) {
                    // A null reply counts as a failure.
                    if (simpleBack == null) {
                        Toast.makeText(SuggestActivity.this, "投诉失败", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(simpleBack);
                            // A missing error_code defaults to -1, so only an explicit 0 counts as
                            // success.
                            int error_code = jo.optInt("error_code", -1);
                            if (error_code != 0) {

                                Toast.makeText(SuggestActivity.this, "投诉失败", Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(SuggestActivity.this, "感谢您的建议！", Toast.LENGTH_SHORT)
                                        .show();

                                SuggestActivity.this.finish();
                            }

                        } catch (JSONException e) {

                            // A reply that is not valid JSON is only logged. No toast is shown and
                            // the activity stays open.
                            SmartLog.w(SuggestActivity.this.TAG, "投诉失败", e);
                            e.printStackTrace();
                        }
                    }
                }
            }.run();
        }
    }
}
