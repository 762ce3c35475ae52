/*
 * Shows one practice posting, passed in the Intent under "Practice", and offers share, favourite,
 * complaint, company page and sign-up. init fills the views, marks the favourite button from the
 * locally cached collection map and then calls getApply; the reply decides whether the sign-up
 * button is enabled and stores the returned SignUp in the signup field. A sign-up click goes
 * through SignUp, which either sends PracticeSignUp at once or sends the user to the self-info
 * screens first. collectionAction keeps the server and the cached collection map in step, and the
 * click handlers read the same practice field.
 */
package com.ixvitia.app.practice;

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
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpOKActivity;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.model.SignUp;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.SelfInfoStep1Activity;
import com.ixvitia.app.settings.SelfInfoStep2Activity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.app.widget.ComplainReasonPractice;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.app.widget.ShareWindow;
import com.ixvitia.schoolunionpurchase.R;

import java.util.Map;

public class PracticeDetailsActivity extends BaseActivity {
	private TextView tv_title;
	private TextView tv_poster_name;
	private TextView tv_salary;
	private TextView tv_day;
	private TextView tv_population;
	private TextView tv_post;
	private TextView tv_label_area;
	private TextView tv_content;
	private TextView tv_deadline;
	private TextView tv_time;

	private TextView tv_label_salary;
	private TextView tv_label_day;
	private TextView tv_requirement;

	private ImageView img_type;
	private ImageView img_icon;
	private TextView tv_companyname;
	private TextView tv_shorttitle;
	private TextView tv_size;
	private TextView tv_website;
	private TextView tv_address;

	private TextView tv_sign_up;
	private View fav;

	private PracticeModel practice;
	/**
	 * Set only by getApply when the server reports email.status 1; otherwise it stays null and is
	 * passed on as the "SignUp" extra exactly as it is.
	 */
	private SignUp signup;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_practice_detail);
	}

	@Override
	public void init() {
		practice = getIntent().getParcelableExtra("Practice");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.company).setOnClickListener(this);

		fav = findViewById(R.id.fav);
		fav.setOnClickListener(this);

		tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		tv_poster_name = (TextView) findViewById(R.id.poster_name);
		tv_salary = (TextView) findViewById(R.id.salary);
		tv_day = (TextView) findViewById(R.id.day);
		tv_population = (TextView) findViewById(R.id.population);
		tv_post = (TextView) findViewById(R.id.post);
		tv_label_area = (TextView) findViewById(R.id.area_name);
		tv_content = (TextView) findViewById(R.id.content);
		tv_deadline = (TextView) findViewById(R.id.deadline);
		tv_time = (TextView) findViewById(R.id.publish_time);

		tv_label_salary = (TextView) findViewById(R.id.label_salary);
		tv_label_day = (TextView) findViewById(R.id.label_day);

		img_type = (ImageView) findViewById(R.id.img_type);
		img_icon = (ImageView) findViewById(R.id.icon);
		tv_companyname = (TextView) findViewById(R.id.companyname);
		tv_shorttitle = (TextView) findViewById(R.id.shorttitle);
		tv_size = (TextView) findViewById(R.id.size);
		tv_website = (TextView) findViewById(R.id.website);
		tv_address = (TextView) findViewById(R.id.address);
		tv_sign_up = (TextView) findViewById(R.id.btn_signup);

		tv_sign_up.setOnClickListener(this);
		// Stays disabled until getApply's reply enables it, so the sign-up path cannot start
		// before the apply state is known.
		tv_sign_up.setEnabled(false);

		findViewById(R.id.btn_complain).setOnClickListener(this);

		if (practice != null) {
			tv_title.setText(practice.title);
			tv_salary.setText(practice.salary);
			tv_label_day.setText("每周实习" + practice.work_per_week + "天");
			tv_population.setText(practice.population + "人");
			tv_label_area.setText(practice.area_name);
			if (practice.con != null) {
				tv_content.setText(Html.fromHtml(practice.con));
			}
			tv_time.setText("发布日期：" + practice.post_time);

			if (practice.company != null) {
				tv_poster_name.setText(practice.company.name);
				// The company logo is loaded into both img_type and img_icon with the same
				// placeholder drawable.
				BitmapLoader
						.displayImage(
								this,
								practice.company.logo,
								img_type,
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_rockfall_right);
				BitmapLoader
						.displayImage(
								this,
								practice.company.logo,
								img_icon,
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_rockfall_right);
				tv_companyname.setText(practice.company.name);
				tv_size.setText(practice.company.firm_scale);
				tv_website.setText(practice.company.web_site);
				tv_address.setText(practice.company.addr);
			}

			tv_post.setText(practice.type_name);
			tv_day.setText(practice.work_per_week + "天/周");
			tv_label_salary.setText(practice.salary);
			tv_deadline.setText(practice.end_time);

			// The favourite state is whether practice.id is a key in the cached TYPE_PRACTICE map;
			// collectionAction updates that same map, so reopening the screen shows the last
			// successful change.
			Map<String, MyCollection> map = LocalCache.getInstance(this)
					.getCollection(Constants.TYPE_PRACTICE);
			fav.setSelected(map.containsKey(practice.id));

			// Called only inside the null check because the request reads practice.id.
			getApply();
		} else {
			// With no model there is nothing to display, so the activity shows a toast and closes
			// instead of showing empty views.
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			if (practice != null) {
				// The share link is the share_practice_url resource formatted with practice.id;
				// the same formatted URL is passed again as the link inside the share content.
				ShareWindow share = new ShareWindow(
						this,
						String.format(
								getResources().getString(
										R.string.share_practice_url),
								practice.id));

				share.setParent(getWindow().getDecorView())
						.setShareId(practice.id)
						.setShareContent(
								practice.title,
								"学友圈上有好多实习，一般人我不告诉他",
								String.format(
										getResources().getString(
												R.string.share_practice_url),
										practice.id),
								getResources().getString(R.string.share_logo))
						.show();
			}
			break;
		case R.id.company:
			Intent intent = new Intent(this, CompanyActivity.class);
			// The extra key "company" matches what CompanyActivity.init reads.
			intent.putExtra("company", practice.company);
			startActivity(intent);
			break;
		case R.id.fav:
			// Sends the opposite of the current selection: unselected asks the server to add,
			// selected asks it to remove. The button only flips after a reply that parses.
			collectionAction(!fav.isSelected());

			break;
		case R.id.btn_signup:
			// Passes the field, which is still null unless getApply saw email.status 1.
			SignUp(signup);

			break;
		case R.id.btn_complain:
			// 举报
			final ComplainReasonPractice list = new ComplainReasonPractice(this);

			// The picked position and reason text go to ComplaintsPopActivity as "class" and
			// "reason", together with type and id identifying this posting.
			list.setParent(getWindow().getDecorView())
					.setListener(
							new ComplainReasonPractice.OnComplainReasonClickListener() {
								@Override
								public void onClick(int position,
										String resonString) {
									Intent i = new Intent(
											PracticeDetailsActivity.this,
											ComplaintsPopActivity.class);
									i.putExtra("type", Constants.TYPE_PRACTICE);
									i.putExtra("id", practice.id);
									i.putExtra("reason", resonString);
									i.putExtra("class", position);
									startActivity(i);
								}
							}).show();
			break;
		}

	}

	/**
	 * When an Intent with directSignUp true reaches this running instance, the profile check and
	 * the button's enabled state are skipped and the sign-up request is sent for the posting
	 * already shown.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getBooleanExtra("directSignUp", false)) {
			PracticeSignUp();
		}
	}

	// 报名
	private void SignUp(final SignUp signup) {
		// Status 0 signs up at once. Any other value shows a dialog whose confirm button routes by
		// status: 1 opens SelfInfoStep1Activity with step 1, 2 opens SelfInfoStep2Activity, and
		// anything else, for example 3, opens SelfInfoStep1Activity with step 2. Every route
		// passes signup, the type and the practice as "jobinfo".
		final int status = XlgUtils.getInfoCompleteStatus(this, Constants.TYPE_PRACTICE);
		if (status == 0) {
			PracticeSignUp();
		} else {
			final CustomDialog dialog = new CustomDialog(this,
					R.layout.info_not_complete_dialog,
					com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
			dialog.show();
			dialog.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel only closes the dialog; no request is sent and no screen is
							// opened.
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.determine).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (1 == status) {
								Intent intent = new Intent(
										PracticeDetailsActivity.this,
										SelfInfoStep1Activity.class);
								intent.putExtra("SignUp", signup);
								intent.putExtra("type", Constants.TYPE_PRACTICE);
								intent.putExtra("step", 1);
								intent.putExtra("jobinfo", practice);
								startActivity(intent);
							} else if (2 == status) {
								Intent intent = new Intent(
										PracticeDetailsActivity.this,
										SelfInfoStep2Activity.class);
								intent.putExtra("SignUp", signup);
								intent.putExtra("type", Constants.TYPE_PRACTICE);
								intent.putExtra("jobinfo", practice);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										PracticeDetailsActivity.this,
										SelfInfoStep1Activity.class);
								intent.putExtra("SignUp", signup);
								intent.putExtra("type", Constants.TYPE_PRACTICE);
								intent.putExtra("step", 2);
								intent.putExtra("jobinfo", practice);
								startActivity(intent);
							}

						}
					});
		}
	}

	/**
	 * Posts the type, id and token and reads a SignUp from the reply's data. email.status 1
	 * enables the button and stores the SignUp. Status 0 keeps the button disabled and changes its
	 * label to the already-registered text. Any other status, or a missing email, keeps it
	 * disabled with its original label. A null result changes nothing.
	 */
	private void getApply() {
		XlgRequest request = new XlgRequest("https://api.appserver.example/user/v2/way",
				BaseClient.Method.POST);
		request.putParam("type", Constants.TYPE_PRACTICE);
		request.putParam("id", practice.id);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, false) {

			@Override
			public void onSuccess(String response) {

				AllResponse.ApplyResponse result = BaseModel.fromJson(response,
						AllResponse.ApplyResponse.class);

				if (result != null) {
					SignUp signup = result.data;
					if (signup != null && signup.email != null && signup.email.status == 1) {
						tv_sign_up.setEnabled(true);
						PracticeDetailsActivity.this.signup = signup;
					} else {
						tv_sign_up.setEnabled(false);
						if (signup != null && signup.email != null && signup.email.status == 0) {
							tv_sign_up.setText("已经报名");
						}
					}
				}

			}

			@Override
			public void onFailed(int statusCode, String err) {
				// A failure disables the button again even if an earlier reply had enabled it.
				Toast.makeText(context, "获取报名信息失败", Toast.LENGTH_SHORT).show();
				tv_sign_up.setEnabled(false);
			}
		});
	}

	/**
	 * isAdd chooses between the add and delete endpoints; the rest of the request is built the
	 * same way for both.
	 */
	private void collectionAction(final boolean isAdd) {
		XlgRequest request = new XlgRequest(
				isAdd ? "https://api.appserver.example/user/v2/collectadd"
						: "https://api.appserver.example/user/v2/collectdel",
				BaseClient.Method.POST);
		request.putParam("type", Constants.TYPE_PRACTICE);
		if (isAdd) {
			request.putParam("id", practice.id);
		} else {
			request.putParam("id", practice.id);
		}

		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, false) {

			@Override
			public void onSuccess(String response) {

				AllResponse.CollectionActionResponse result = AllResponse.CollectionActionResponse
						.fromJson(response, AllResponse.CollectionActionResponse.class);

				// Any parsed, non-null result counts as success. The button takes the isAdd state,
				// and the cached map is updated, with result.data stored under practice.id on add
				// or the key removed on delete, and saved back. A null result and onFailed both
				// show the failure toast and leave the selection unchanged.
				if (result != null) {
					Toast.makeText(XLGApplication.getInstance(),
							isAdd ? "添加收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT)
							.show();
					fav.setSelected(isAdd);
					if (isAdd) {
						Map<String, MyCollection> map = LocalCache
								.getInstance(context)
								.getCollection(Constants.TYPE_PRACTICE);
						map.put(practice.id, result.data);
						LocalCache
								.getInstance(context)
								.saveCollection(Constants.TYPE_PRACTICE, map);
					} else {
						Map<String, MyCollection> map = LocalCache
								.getInstance(context)
								.getCollection(Constants.TYPE_PRACTICE);
						map.remove(practice.id);
						LocalCache
								.getInstance(context)
								.saveCollection(Constants.TYPE_PRACTICE, map);
					}

				} else {
					Toast.makeText(XLGApplication.getInstance(),
							isAdd ? "添加收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(),
						isAdd ? "添加收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// 校园实习报名
	private void PracticeSignUp() {
		XlgRequest request = new XlgRequest("https://api.appserver.example/basic/v2/email",
				BaseClient.Method.POST);
		request.putParam("type", Constants.TYPE_PRACTICE);
		request.putParam("id", practice.id);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, true) {

			@Override
			public void onSuccess(String response) {

				AllResponse.ApplyResponse result = AllResponse.ApplyResponse
						.fromJson(response, AllResponse.ApplyResponse.class);
				if (result != null) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);

					intent = new Intent(context, SignUpOKActivity.class);
					intent.putExtra("type", Constants.TYPE_PRACTICE);
					intent.putExtra("jobinfo", practice);
					startActivity(intent);

					finish();

					Toast.makeText(XLGApplication.getInstance(), "报名成功",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(), "报名失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
}
