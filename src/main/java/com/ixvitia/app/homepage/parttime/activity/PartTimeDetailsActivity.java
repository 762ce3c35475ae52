/*
 * Shows one part-time job passed in through the launching intent, fills the detail views from it,
 * and wires buttons for sharing, favouriting, signing up and complaining. While init runs,
 * getApply posts to the server for the student's sign-up data. Its reply enables or disables the
 * sign-up button and stores the SignUp in the signup field, which a later sign-up click hands to
 * the next screen. Favouriting posts an add or delete request; on a parsed reply it updates the
 * fav view's selected state and the cached part-time collection map, which init reads to set the
 * starting fav state.
 */
package com.ixvitia.app.homepage.parttime.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.SelfInfoStep1Activity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.app.widget.ComplainReasonList;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.app.widget.ShareWindow;
import com.ixvitia.schoolunionpurchase.R;

import java.util.Map;

/**
 * 兼职详情页面
 */
public class PartTimeDetailsActivity extends BaseActivity {

    // 是否收藏
    private View   fav;
    // 类型图标
    private ImageView img_type;
    // 兼职标题
    private TextView tv_title;
    // 发布者
    private TextView tv_poster_name;
    // 兼职 薪金
    private TextView tv_salary;
    // 兼职 薪金类型
    private TextView tv_payment;
    // 兼职 人数
    private TextView tv_population;
    // 兼职 性别要求
    private TextView tv_sex;
    // 兼职 工作时间
    private TextView tv_work_time;
    // 兼职 区域
    private TextView tv_area_name;
    // 兼职 内容
    private TextView tv_content;
    // 兼职 工作地点
    private TextView tv_workplace;
    // 兼职 时间
    private TextView tv_time;
    // 兼职 薪金标签
    private TextView tv_label_salary;
    // 兼职 薪金类型标签
    private TextView tv_label_payment;
    // 立刻报名
    private TextView tv_sign_up;
    private TextView tv_tip;
    // 兼职
    private PartTimeModel partTime;
    // 分享
    private View       layout_share;
    // 学生报名所需资料
    private SignUp     signup;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_parttime_detail);
    }

    /**
     * Reads the PartTimeModel from the "partTime" extra, binds every view, and fills the views
     * only when a model arrived. getApply is also started from inside that block, so no sign-up
     * request is made without a model.
     */
    @Override
    public void init() {
        partTime = getIntent().getParcelableExtra("partTime");
        findViewById(R.id.back).setOnClickListener(this);
        // 分享
        findViewById(R.id.share).setOnClickListener(this);
        // 收藏
        fav = findViewById(R.id.fav);
        fav.setOnClickListener(this);

        // The title view is looked up with the library's R id, not the app's.
        tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);
        tv_poster_name = (TextView) findViewById(R.id.poster_name);
        tv_salary = (TextView) findViewById(R.id.salary);
        tv_payment = (TextView) findViewById(R.id.payment);
        tv_population = (TextView) findViewById(R.id.population);
        tv_sex = (TextView) findViewById(R.id.sex);
        tv_work_time = (TextView) findViewById(R.id.work_time);
        tv_area_name = (TextView) findViewById(R.id.area_name);
        tv_content = (TextView) findViewById(R.id.content);
        tv_workplace = (TextView) findViewById(R.id.workplace);
        tv_time = (TextView) findViewById(R.id.time);
        tv_label_salary = (TextView) findViewById(R.id.label_salary);
        tv_label_payment = (TextView) findViewById(R.id.label_payment);
        tv_tip = (TextView) findViewById(R.id.tip);
        img_type = (ImageView) findViewById(R.id.img_type);

        if (partTime != null) {
            tv_title.setText(partTime.title);
            tv_poster_name.setText(partTime.poster_name);
            tv_salary.setText(partTime.salary);
            tv_payment.setText(partTime.payment);
            // Appending "" turns the number into text so setText gets a CharSequence; the int
            // overload of setText would instead treat the value as a string resource id.
            tv_population.setText(partTime.population + "");
            tv_sex.setText(partTime.sex);
            // Work time is shown with the fixed "工作时间：" prefix, so a worktime of "9:00-17:00"
            // appears as "工作时间：9:00-17:00".
            tv_work_time.setText("工作时间：" + partTime.worktime);
            tv_area_name.setText(partTime.area_name);
            // Content is HTML and is rendered through Html.fromHtml. It is set only when non-null,
            // so otherwise the view keeps the text from its layout.
            if (partTime.content != null) {
                tv_content.setText(Html.fromHtml(partTime.content));
            }
            tv_workplace.setText(partTime.workplace);
            tv_time.setText(partTime.time);
            // Salary and payment appear twice, in their own fields and again in the label views.
            tv_label_salary.setText(partTime.salary);
            tv_label_payment.setText(partTime.payment);
            // The type icon loads from zjz_type.detail_icon into img_type only when zjz_type is
            // present.
            if (partTime.zjz_type != null) {
                BitmapLoader.displayImage(this, partTime.zjz_type.detail_icon,
                        img_type, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);
            }
            // Until this request replies, the signup field stays null.
            getApply();
        }

        // 报名
        tv_sign_up = (TextView) findViewById(R.id.btn_signup);
        tv_sign_up.setOnClickListener(this);
        // Status 0 marks the job as full. The button is greyed and relabelled but keeps its click
        // listener, so onClick can still answer with a toast.
        if (partTime.status == 0) {
            tv_sign_up
                    .setBackgroundColor(getResources().getColor(R.color.text_background_gray));
            tv_sign_up.setText("招聘已满");
        }

        // 举报
        findViewById(R.id.btn_complain).setOnClickListener(this);
        // The starting favourite state is whether the cached part-time collection map has this
        // job's id; collectionAction keeps that map in step with the server.
        fav.setSelected(LocalCache.getInstance(this).getCollection(Constants.TYPE_PARTTIME)
                .containsKey(partTime.id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.share:
            // The share link comes from formatting share_parttime_url with the job id. The same
            // link goes to the window constructor and to the share content, along with the title,
            // a fixed message and the share_logo string.
            ShareWindow share = new ShareWindow(this, String.format(
                    getResources().getString(R.string.share_parttime_url), partTime.id));
            share.setParent(getWindow().getDecorView())
                    .setShareId(partTime.id)
                    .setShareContent(
                            partTime.title,
                            "这个兼职好赞，有没有一起去的小伙伴",
                            String.format(
                                    getResources().getString(R.string.share_parttime_url),
                                    partTime.id), getResources().getString(R.string.share_logo))
                    .show();
            break;
        case R.id.fav:
            // Selected means already favourited, so a click sends a delete request; unselected
            // sends an add request. The view's selected state only changes after a parsed success
            // reply.
            collectionAction(!fav.isSelected());
            break;
        case R.id.btn_signup:
            // Status is checked again here because a full job's button stays clickable.
            if (partTime.status == 0) {
                Toast.makeText(this, "招聘已满，感谢您的关注", Toast.LENGTH_SHORT).show();
            } else {
                // Passes the SignUp stored by getApply, which is null until that reply has arrived
                // and the button was enabled.
                SignUp(signup);
            }
            break;
        case R.id.btn_complain:
            // Opens the complaint reason picker. The chosen class and reason are forwarded to
            // ComplaintsPopActivity together with the part-time type and the job id.
            ComplainReasonList list = new ComplainReasonList(this);
            list.setParent(getWindow().getDecorView())
                    .setListener(new ComplainReasonList.OnComplainReasonClickListener() {

                        @Override
                        public void onClick(int classi, String reason) {
                            Intent intent = new Intent(PartTimeDetailsActivity.this,
                                    ComplaintsPopActivity.class);
                            intent.putExtra("type", Constants.TYPE_PARTTIME);
                            intent.putExtra("id", partTime.id);
                            intent.putExtra("reason", reason);
                            intent.putExtra("class", classi);
                            startActivity(intent);

                        }
                    }).show();
            break;
        default:
            break;
        }
    }

    // 报名
    private void SignUp(final SignUp signup) {

        // A complete profile goes straight to SignUpTypeActivity with the SignUp, type and job.
        // Otherwise a dialog offers to open SelfInfoStep1Activity with the same extras plus step
        // 1.
        if (XlgUtils.IsSelfInfoComplete(this)) {
            Intent intent = new Intent(this, SignUpTypeActivity.class);
            intent.putExtra("SignUp", signup);
            intent.putExtra("type", Constants.TYPE_PARTTIME);
            intent.putExtra("jobinfo", partTime);
            startActivity(intent);
        } else {
            final CustomDialog dialog = new CustomDialog(this, R.layout.info_not_complete_dialog,
                    com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
            dialog.show();
            // Cancel only closes the dialog and leaves the user on this page.
            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the profile screen starts so it is not left
                    // showing behind it.
                    dialog.dismiss();
                    Intent intent = new Intent(PartTimeDetailsActivity.this,
                            SelfInfoStep1Activity.class);
                    intent.putExtra("SignUp", signup);
                    intent.putExtra("type", Constants.TYPE_PARTTIME);
                    intent.putExtra("step", 1);
                    intent.putExtra("jobinfo", partTime);
                    startActivity(intent);
                }
            });
        }

    }

    // 获取学生报名资料
    private void getApply() {
        // Posts the part-time type, the job id and the cached token to fetch the student's
        // application data for this job.
        XlgRequest request = new XlgRequest("https://api.app.example/user/v2/way",
                BaseClient.Method.POST);
        request.putParam("type", Constants.TYPE_PARTTIME);
        request.putParam("id", partTime.id);
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, true) {
            @Override
            public void onSuccess(String response) {
                AllResponse.ApplyResponse result = BaseModel.fromJson(response,
                        AllResponse.ApplyResponse.class);
                // If the response does not parse, the button keeps whatever state it already had.
                if (result != null) {
                    final SignUp signup = result.data;
                    // An email status of 0 is treated as already applied: the button is disabled,
                    // relabelled "简历报名（已报）" and signup is not stored. For example, email null
                    // stores signup and enables the button; email.status 1 does the same;
                    // email.status 0 disables it.
                    if (signup.email == null || signup.email.status != 0) {
                        tv_sign_up.setEnabled(true);
                        PartTimeDetailsActivity.this.signup = signup;
                    } else {
                        tv_sign_up.setEnabled(false);
                        if (signup.email != null) {
                            if (signup.email.status == 0) {
                                tv_sign_up.setText("简历报名（已报）");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String err) {
                // The toast uses the application instance rather than this activity.
                Toast.makeText(XLGApplication.getInstance(), "获取报名信息失败", Toast.LENGTH_SHORT)
                        .show();
                // Any failure disables sign-up, so no one can reach the next screen without
                // application data.
                tv_sign_up.setEnabled(false);
            }
        });
    }

    private void collectionAction(final boolean isAdd) {
        // isAdd picks the add or delete endpoint; both get the same type, id and token parameters.
        XlgRequest request = new XlgRequest(isAdd ? "https://api.app.example/user/v2/collectadd"
                : "https://api.app.example/user/v2/collectdel",
                BaseClient.Method.POST);
        request.putParam("type", Constants.TYPE_PARTTIME);
        if (isAdd) {
            request.putParam("id", partTime.id);
        } else {
            request.putParam("id", partTime.id);
        }
        request.putParam("token", LocalCache.getInstance(this).getToken());
        request.request(this, new XlgRequestHandler(this, false) {
            @Override
            public void onSuccess(String response) {
                AllResponse.CollectionActionResponse result = AllResponse.CollectionActionResponse
                        .fromJson(response, AllResponse.CollectionActionResponse.class);
                // Only a parsed result counts as success. A null parse shows the same failure
                // toast as a network failure and leaves the fav state and cache untouched.
                if (result != null) {
                    Toast.makeText(XLGApplication.getInstance(), isAdd ? "添加收藏成功" : "取消收藏成功",
                            Toast.LENGTH_SHORT).show();
                    // The fav view follows the request just confirmed, so a later click toggles
                    // from the new state.
                    fav.setSelected(isAdd);
                    if (isAdd) {
                        // The whole cached map is read, given this job's id mapped to the returned
                        // MyCollection, and saved back; init reads this map the next time the page
                        // opens.
                        Map<String, MyCollection> map = LocalCache.getInstance(context)
                                .getCollection(Constants.TYPE_PARTTIME);
                        map.put(partTime.id, result.data);
                        LocalCache.getInstance(context).saveCollection(Constants.TYPE_PARTTIME, map);
                    } else {
                        // Removing the id and saving the map clears the favourite for the next
                        // time init checks it.
                        Map<String, MyCollection> map = LocalCache.getInstance(context)
                                .getCollection(Constants.TYPE_PARTTIME);
                        map.remove(partTime.id);
                        LocalCache.getInstance(context).saveCollection(Constants.TYPE_PARTTIME, map);
                    }
                } else {
                    Toast.makeText(XLGApplication.getInstance(), isAdd ? "添加收藏失败" : "取消收藏失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int statusCode, String err) {
                // Network or server failure leaves the fav view and the cached map unchanged, so
                // the user can simply tap again.
                Toast.makeText(XLGApplication.getInstance(), isAdd ? "添加收藏失败" : "取消收藏失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
