/*
 * Shows one answer with its question, author, date and agree count, and offers agree, share and
 * answer actions. init reads the answer id (0 when absent) and the question, then starts three
 * independent loads. They are the answer detail via GetAnswerDetailTask, the user's agree status,
 * and, when a question is present, whether the user may still answer. Each callback updates only
 * its own views, so they can finish in any order. answerData stays null until the detail load
 * succeeds, and agreeing waits for it. Answering goes to AnswerActivity through
 * startActivityForResult, and answer status is fetched again when it returns RESULT_OK.
 */
package com.ixvitia.app.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.makeramen.PhotoView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.AnswerDetailResponse;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.question.task.GetAnswerDetailTask;
import com.ixvitia.app.widget.ShareWindow;

public class AnswerDetailActivity extends BaseActivity {

    private PhotoView icon;
    private TextView nickname;
    private TextView date;
    private TextView agree_num;
    private TextView question_title;
    private TextView question_detail;
    private TextView answer;
    private TextView btn_answer;

    private QuestionModel questionData;
    private AnswerModel answerData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.nsdk_layout_newer_guide_dialog);
    }

    @Override
    public void init() {
        int answerId = getIntent().getIntExtra("id", 0);
        questionData = getIntent().getParcelableExtra("question");
        question_title = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.question_title);
        question_detail = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.question_detail);
        agree_num = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.agree_num);
        icon = (PhotoView) findViewById(com.ixvitia.schoolunionpurchase.R.id.icon);
        nickname = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.nickname);
        date = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.date);
        answer = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.answer);
        btn_answer = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.btn_answer);
        btn_answer.setOnClickListener(this);
        // The answer button starts disabled, showing the already-answered label, until
        // getAnswerStatus reports otherwise.
        setAnswerStatus(false);
        agree_num.setOnClickListener(this);
        findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
        findViewById(com.ixvitia.schoolunionpurchase.R.id.share).setOnClickListener(this);

        if (questionData != null) {
            question_title.setText(questionData.title);
            question_detail.setText(questionData.content);
        }

        // Detail and agree status are keyed by the answer id; answer status is keyed by the
        // question id, so it is skipped without a question.
        getAnswerDetail(answerId);
        getAgreeStatus(answerId);
        if (questionData != null) {
            getAnswerStatus(questionData.id);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixvitia.schoolunionpurchase.R.id.back: {
                finish();
            }
                break;
            case com.ixvitia.schoolunionpurchase.R.id.share: {
                if (questionData != null) {
                    // The share text is fixed; the question title and id identify what is shared,
                    // and the download link serves as the share URL.
                    String shareContent = "这个问题还没有人回答。亲，请你大显身手吧~！";
                    ShareWindow mShareWindow = new ShareWindow(this, getResources().getString(
                            com.ixvitia.schoolunionpurchase.R.string.download_url));
                    mShareWindow.setParent(getWindow().getDecorView()).setShareId(String.valueOf(questionData.id))
                            .setShareContent(questionData.title, shareContent, getResources().getString(com.ixvitia.schoolunionpurchase.R.string.download_url),
                                    getResources().getString(com.ixvitia.schoolunionpurchase.R.string.share_logo)).show();
                }
            }
                break;
            case com.ixvitia.schoolunionpurchase.R.id.btn_answer: {
                if (questionData != null) {
                    Intent intent = new Intent(this, AnswerActivity.class);
                    intent.putExtra("question", questionData);
                    // The request code is matched in onActivityResult to refresh the answer button
                    // after a successful answer.
                    startActivityForResult(intent, Constants.ACTIVITY_RESULT_ANSWER);
                }
            }
                break;
            case com.ixvitia.schoolunionpurchase.R.id.agree_num: {
                // Agreeing needs answerData for its id and is blocked once agree_num is selected,
                // which happens after a successful agree or when the server reports an earlier
                // one.
                if (!agree_num.isSelected() && answerData != null) {
                    agree();
                }
            }
                break;
        }
    }

    private void getAnswerDetail(int id) {
        // Only onPostExecute is overridden here; views change only when the result, its data and
        // error_code 0 are all present.
        new GetAnswerDetailTask(id) {
            @Override
            protected void onPostExecute(AnswerDetailResponse result) {
                if (result != null && result.data != null && result.error_code == 0) {
                    answerData = result.data;
                    // Counts under 1000 show as is; larger ones are divided by 1000 and formatted
                    // to one decimal with a "k" suffix. For example 1234 becomes 1.234 before
                    // formatting.
                    if (answerData.agree_num < 1000) {
                        agree_num.setText(answerData.agree_num + "");
                    } else {
                        agree_num.setText(ExtendUtils.formatDoubleNumber(answerData.agree_num / 1000d, 1) + "k");
                    }
                    if (answerData.user != null) {
                        if (TextUtils.isEmpty(answerData.user.name)) {
                            nickname.setText(getResources().getString(com.ixvitia.schoolunionpurchase.R.string.user_no_name));
                        } else {
                            nickname.setText(answerData.user.name);
                        }
                        BitmapLoader.displayImage(AnswerDetailActivity.this, answerData.user.head_img, icon,
                                R.drawable.nsdk_drawable_rg_assist_slip);
                    }
                    // created_date is in seconds; multiplying by 1000L gives milliseconds in long
                    // arithmetic, so values such as 1,700,000,000 do not overflow int.
                    date.setText(ExtendUtils.formatDate(answerData.created_date * 1000L, "yyyy/MM/dd"));
                    // The content is rendered as HTML, so tags from the server become styled text.
                    answer.setText(Html.fromHtml(answerData.content));
                }
            }

        }.run();
    }

    private void agree() {
        String url = "https://api.campus-qa.example/zhihu/v2/agree";
        XlgRequest request = new XlgRequest(url, BaseClient.Method.POST);
        request.putParam("id", answerData.id);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, false) {

            @Override
            public void onSuccess(String result) {
                // Marks the agree as done so further taps are ignored, and bumps the count locally
                // instead of reloading the detail.
                agree_num.setSelected(true);
                answerData.agree_num++;
                if (answerData.agree_num < 1000) {
                    agree_num.setText(answerData.agree_num + "");
                } else {
                    agree_num.setText(ExtendUtils.formatDoubleNumber(answerData.agree_num / 1000d, 1) + "k");
                }
                // Returns the question id with RESULT_OK so the caller knows which question's data
                // changed.
                Intent it = new Intent();
                it.putExtra("questionid", questionData.id);
                setResult(RESULT_OK, it);
            }

            // Failures are silent; agree_num stays unselected, so the user can tap again.
            @Override
            public void onFailed(int errorcode, String err) {

            }
        });
    }

    private void getAgreeStatus(int id) {
        String url = "https://api.campus-qa.example/zhihu/v2/agstatu";
        XlgRequest request = new XlgRequest(url, BaseClient.Method.POST);
        request.putParam("id", id);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, false) {

            @Override
            public void onSuccess(String result) {
                AllResponse.AgreeStatusResponse response = AllResponse.AgreeStatusResponse.fromJson(result, AllResponse.AgreeStatusResponse.class);
                if (response != null && response.data != null) {
                    // agree_status 1 means the user already agreed; the selected state then blocks
                    // agree() in onClick.
                    agree_num.setSelected(response.data.agree_status == 1);
                }
            }

            @Override
            public void onFailed(int errorcode, String err) {

            }
        });

    }

    private void getAnswerStatus(int id) {
        String url = "https://api.campus-qa.example/zhihu/v2/answersta";
        XlgRequest request = new XlgRequest(url, BaseClient.Method.POST);
        request.putParam("id", id);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, true) {

            @Override
            public void onSuccess(String result) {
                AllResponse.AnswerStatusResponse response = BaseModel.fromJson(result, AllResponse.AnswerStatusResponse.class);
                // Only status 1 enables answering; a missing or unparsable response, or any other
                // status, leaves the button disabled.
                if (response != null && response.data != null && response.data.status == 1) {
                    setAnswerStatus(true);
                } else {
                    setAnswerStatus(false);
                }
            }

            @Override
            public void onFailed(int errorcode, String err) {
                // A failed status request enables the button so the user is not blocked from
                // answering.
                setAnswerStatus(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from AnswerActivity triggers a new answer-status query; other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.ACTIVITY_RESULT_ANSWER:
                    getAnswerStatus(questionData.id);
                    break;
            }

        }
    }

    /**
     * 设置回答状态：可以回答时按钮可用，否则按钮置灰
     * 
     * @param canAnswer 是否可以回答
     */
    private void setAnswerStatus(boolean canAnswer) {
        btn_answer.setEnabled(canAnswer);
        // The label changes with the enabled state, so a disabled button reads "我已回答" and an
        // enabled one "我要回答".
        if (canAnswer) {
            btn_answer.setText("我要回答");
        } else {
            btn_answer.setText("我已回答");
        }

    }
}
