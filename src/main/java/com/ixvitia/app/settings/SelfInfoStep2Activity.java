/*
 * Second step of profile setup: it shows whether the campus, part-time and practice experience
 * lists are filled in, and it only lets the user finish once XlgUtils.isExperenceComplete accepts
 * the current type. Each experience row opens ExperenceListActivity, and onResume re-reads
 * LocalCache so the labels and the finish button are correct when the user returns. Finish routes
 * on type: 1 forwards the SignUp and jobinfo extras to SignUpTypeActivity, and any other value
 * returns to PracticeDetailsActivity with a direct sign-up flag. onResume relies on btn_finish and
 * experienceHolder, which init sets.
 */
package com.ixvitia.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.activity.SignUpTypeActivity;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 个人信息设置-2步骤
 *
 */
public class SelfInfoStep2Activity extends BaseActivity {

    private SelfInfo selfinfo;
    private View btn_finish;
    private ExperienceHolder experienceHolder;
    /**
     * Comes from the "type" extra and decides two things: where finish leads, and which
     * completeness rule enables the button.
     */
    private int type;
    /**
     * signup and jobinfo are taken from the incoming intent and forwarded unchanged to the next
     * screen.
     */
    private SignUp signup;
    private BaseModel jobinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_selfinfo_step2);
    }

    @Override
    public void init() {
        selfinfo = LocalCache.getInstance(this).getSelfInfo();
        // With the default of 1, a caller that passes no type gets the SignUpTypeActivity route.
        type = getIntent().getIntExtra("type", 1);
        signup = getIntent().getParcelableExtra("SignUp");
        jobinfo = getIntent().getParcelableExtra("jobinfo");
        btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        // The button starts disabled and is only enabled by the completeness check in onResume.
        btn_finish.setEnabled(false);
        findViewById(R.id.back).setOnClickListener(this);
        experienceHolder = new ExperienceHolder(findViewById(R.id.experience));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_finish:
                if (1 == type) {
                    Intent intent = new Intent(this, SignUpTypeActivity.class);
                    intent.putExtra("SignUp", signup);
                    intent.putExtra("type", type);
                    intent.putExtra("jobinfo", jobinfo);
                    startActivity(intent);
                    // Only this branch finishes the activity itself.
                    finish();
                } else {
                    Intent intent = new Intent(this, PracticeDetailsActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing PracticeDetailsActivity in the
                    // task, delivering this intent to it and removing the activities above it,
                    // this one included, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 传回SignUp值和直接报名标志位
                    intent.putExtra("SignUp", signup);
                    // Tells PracticeDetailsActivity to go straight to sign-up with the returned
                    // SignUp.
                    intent.putExtra("directSignUp", true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so changes made in ExperenceListActivity show up as soon as
        // the user comes back.
        experienceHolder.setData();
        btn_finish.setEnabled(XlgUtils.isExperenceComplete(this, type));
    }

    class ExperienceHolder implements View.OnClickListener {

        private TextView unset_campus;
        private TextView unset_parttime;
        private TextView unset_practice;

        public ExperienceHolder(View view) {
            view.findViewById(R.id.layout_subtitle1).setVisibility(View.GONE);
            view.findViewById(R.id.campus).setOnClickListener(this);
            view.findViewById(R.id.parttime).setOnClickListener(this);
            view.findViewById(R.id.practice).setOnClickListener(this);
            unset_campus = (TextView) view.findViewById(R.id.unset_campus);
            unset_parttime = (TextView) view.findViewById(R.id.unset_parttime);
            unset_practice = (TextView) view.findViewById(R.id.unset_practice);
        }

        /**
         * Every label is first reset to "未填写" and then set to "已填写" only for a non-null, non-empty
         * list. Without the reset, a list emptied since the last resume would keep its old "已填写"
         * label.
         */
        public void setData() {
            unset_campus.setText("未填写");
            unset_parttime.setText("未填写");
            unset_practice.setText("未填写");
            List<ExperenceModel> list = LocalCache.getInstance(SelfInfoStep2Activity.this).getExperence(Constants.EXPERENCE_CAMPUS);
            if (list != null && list.size() > 0) {
                unset_campus.setText("已填写");
            }
            list = LocalCache.getInstance(SelfInfoStep2Activity.this).getExperence(Constants.EXPERENCE_PARTTIME);
            if (list != null && list.size() > 0) {
                unset_parttime.setText("已填写");
            }
            list = LocalCache.getInstance(SelfInfoStep2Activity.this).getExperence(Constants.EXPERENCE_PRACTICE);
            if (list != null && list.size() > 0) {
                unset_practice.setText("已填写");
            }
        }


        @Override
        public void onClick(View v) {
            // Passes the list kind as an int: campus 1, part-time 2, practice 3. Any other view id
            // is ignored.
            switch (v.getId()) {
                case R.id.parttime: {
                    Intent intent = new Intent(SelfInfoStep2Activity.this, ExperenceListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
                case R.id.practice: {
                    Intent intent = new Intent(SelfInfoStep2Activity.this, ExperenceListActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
                }
                case R.id.campus: {
                    Intent intent = new Intent(SelfInfoStep2Activity.this, ExperenceListActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

}
