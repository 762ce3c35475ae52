/*
 * Lets the user write and send a complaint about the item named by the launching intent's type, id
 * and class extras. A text watcher counts down from 100 characters and enables submit only once
 * the text reaches the min_complain_length resource. submitComplain checks the text again, needing
 * it non-empty and at least 15 characters, then posts it to the complaint endpoint with the cached
 * token. Success closes the screen, while failure keeps it open for another try. sendComplaints
 * sends the same data through PostComplaintsTask and reads error_code from the JSON reply.
 */
package com.ixvitia.app.homepage.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.task.PostComplaintsTask;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.ixvitia.app.homepage.activity
 * @Description: 投诉弹出界面
 */
public class ComplaintsPopActivity extends BaseActivity {

    private EditText et_content;

    private View submit;

    /**
     * Set to -1 when the intent has no type extra.
     */
    private int type;// 投诉类型
    private String complainId;

    private String token;

    private String content;

    /**
     * Set to 9 when the intent has no class extra.
     */
    private int classid;

    private TextView wordcount;

    @Override
    public void setContentView() {
        setContentView(R.layout.nsdk_layout_rg_space_search);
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("type", -1);
        complainId = getIntent().getStringExtra("id");
        classid = getIntent().getIntExtra("class",9);

        et_content = (EditText) findViewById(com.ixvitia.schoolunionpurchase.R.id.reason);
        submit = findViewById(com.ixvitia.schoolunionpurchase.R.id.submit);
        submit.setOnClickListener(this);
        // Kept disabled until the watcher sees enough text, so a blank form can't be submitted.
        submit.setEnabled(false);
        findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
        wordcount = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.wordcount);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count can go below zero, and the watcher doesn't cut the text. For
                // example, 120 characters shows -20 in the highlight color.
                wordcount.setText(100 - s.length() + "");
                if (100 - s.length() < 0) {
                    wordcount.setTextColor(getResources().getColor(com.ixvitia.schoolunionpurchase.R.color.text_highlight));
                } else {
                    wordcount.setTextColor(getResources().getColor(com.ixvitia.schoolunionpurchase.R.color.text_hint));
                }
                // Runs on every edit, so deleting text below the minimum disables the button
                // again.
                submit.setEnabled(s.length() >= getResources().getInteger(com.ixvitia.schoolunionpurchase.R.integer.min_complain_length));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixvitia.schoolunionpurchase.R.id.submit:
                submitComplain();
                break;
            case com.ixvitia.schoolunionpurchase.R.id.back:
                finish();
                break;
			default:
				break;
        }
    }

    /**
     * Checks the text and then posts it. Only a successful reply closes the screen.
     */
    private void submitComplain() {
        token = LocalCache.getInstance(this).getToken();
        content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(ComplaintsPopActivity.this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
        } else if (content.length() < 15) {
            Toast.makeText(ComplaintsPopActivity.this, "请至少输入15字", Toast.LENGTH_SHORT).show();
        } else {
            XlgRequest request = new XlgRequest("https://api.app.example/user/v2/tousu",
                    BaseClient.Method.POST);
            // type, id and class are sent exactly as they came in the intent, including their
            // defaults of -1 and 9.
            request.putParam("type", type);
            request.putParam("id", complainId);
            request.putParam("class",classid);

            request.putParam("token", LocalCache.getInstance(ComplaintsPopActivity.this).getToken());
            request.putParam("content", content);
            request.request(ComplaintsPopActivity.this, new XlgRequestHandler(ComplaintsPopActivity.this, true) {

                @Override
                public void onSuccess(String str) {
                    Toast.makeText(context, "投诉成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailed(int statusCode, String err) {
                    // The screen stays open with the text in place, so the user can press submit
                    // again.
                    Toast.makeText(context, "投诉失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Checks type, text and token, then sends them through PostComplaintsTask. The reply is read
     * as JSON.
     */
    private void sendComplaints() {
        token = LocalCache.getInstance(ComplaintsPopActivity.this).getToken();
        content = et_content.getText().toString();
        // The default of -1 for type is turned away here with the same message used for empty
        // text.
        if (type == -1) {
            Toast.makeText(ComplaintsPopActivity.this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(ComplaintsPopActivity.this, "请输入您要投诉的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Toast.makeText(ComplaintsPopActivity.this, "请您前往个人中心登录", Toast.LENGTH_SHORT).show();
        }
        PostComplaintsTask task = new PostComplaintsTask(type, String.valueOf(complainId),
                content, token) {

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    // Toasts use the application context, so they can show even after this
                    // activity has finished.
                    Toast.makeText(XLGApplication.getInstance(), "投诉失败", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply with no error_code counts as -1, so only an explicit 0 is
                        // treated as success.
                        int errorCode = json.optInt("error_code", -1);
                        if (errorCode != 0) {
                            Toast.makeText(XLGApplication.getInstance(), "投诉失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(XLGApplication.getInstance(), "感谢您的建议！", Toast.LENGTH_SHORT)
                                    .show();
                            ComplaintsPopActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        // A reply that isn't JSON is only logged. No toast is shown and the screen
                        // stays open.
                        SmartLog.w(TAG, "投诉失败", e);
                        e.printStackTrace();
                    }
                }
            }
        };
        task.run();
    }
}
