/*
 * Shows the details of one activity. The data comes either from a WhereToPlay object passed in the
 * intent (type 1) or from GetWhereToPlayDetailsTask using an id extra. setData fills the text
 * views, then posts a message whose handler renders the HTML content on a pool thread, downloading
 * each inline image and scaling it to the screen width. The finished text is set back on the UI
 * thread. The buttons open share, complaint, sign-up, map and consulting screens with data from
 * the loaded object; complaints and sign-up first need a stored user with a non-empty token,
 * otherwise a dialog offers to log in.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.homepage.parttime.activity.SharePopActivity;
import com.ixvitia.app.homepage.wheretoplay.task.GetWhereToPlayDetailsTask;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.schoolunionpurchase.R;

import java.io.InputStream;
import java.net.URL;

/**
 * 
 * 活动详情页
 *
 */
public class WhereToPlayDetailsActivity extends BaseActivity {

	private TextView tv_address;

	private TextView tv_price;

	private ImageView iv_img;

	private TextView tv_over_time;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_title;

	/**
	 * Display width in pixels, read once in init; every inline image is drawn at exactly this
	 * width.
	 */
	private int width; // 屏幕宽度

	/**
	 * -1 when the intent carries no type; any value but 1 means loading by id.
	 */
	private int type;
	private String id;
	/**
	 * Stays null until data arrives; onClick and the content handler both read it.
	 */
	private WhereToPlay whereToPlay;

	@Override
	public void setContentView() {
		setContentView(R.layout.where_to_play_details_activity);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", -1);
		id = getIntent().getStringExtra("id");
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.img);
		tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		tv_over_time = (TextView) findViewById(R.id.over_time);
		tv_price = (TextView) findViewById(R.id.price);
		tv_name = (TextView) findViewById(R.id.name);
		tv_address = (TextView) findViewById(R.id.address);
		tv_content = (TextView) findViewById(R.id.play_content);
		findViewById(R.id.complaints).setOnClickListener(this);
		findViewById(R.id.consulting).setOnClickListener(this);
		findViewById(R.id.sign_up).setOnClickListener(this);
		findViewById(R.id.positioning).setOnClickListener(this);
		getData();
	}

	private void getData() {
		if (type == 1) {

			// If the extra is missing this is null, setData does nothing and only the back button
			// acts.
			whereToPlay = (WhereToPlay) getIntent().getSerializableExtra(
					"whereToPlay");
			setData(whereToPlay);
		} else {
			if (!TextUtils.isEmpty(id)) {

				// With an empty id nothing is requested, and the screen stays blank.
				new GetWhereToPlayDetailsTask(id) {

					@Override
					protected void onPostExecute(WhereToPlay result) {
						if (result != null) {
							setData(result);
							whereToPlay = result;
						}
					}
				}.run();

			}
		}
	}

	/**
	 * Ignores null. The title text is set both as the screen title and as the name.
	 */
	private void setData(WhereToPlay whereToPlay) {
		if (whereToPlay != null) {
			XLGApplication.disPlayUrIImage(whereToPlay.getB_img(), iv_img);
			tv_title.setText(whereToPlay.getTitle());
			tv_over_time.setText("有效期至：" + whereToPlay.getOver_time());
			tv_price.setText("￥" + whereToPlay.getPrice());
			tv_name.setText(whereToPlay.getTitle());
			tv_address.setText(whereToPlay.getAddress());
			// handleMessage reads the whereToPlay field, not this parameter, when it builds the
			// content.
			myHandler.sendEmptyMessage(1);
		}
	}

	// 渲染活动内容的 HTML，图片按屏幕宽度等比缩放
	Handler myHandler = new Handler() {

		// Message 1 is the only case handled; any other message does nothing beyond the base
		// class.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The images are fetched on a pool thread; the text is set back on this one.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						// fromHtml calls getDrawable once for each image tag in the content, in
						// document order.
						final Spanned sp = Html.fromHtml(whereToPlay.getContent(),
								new Html.ImageGetter() {
									@Override
									public Drawable getDrawable(String source) {
										Drawable drawable = null;
										try {
											// Each image is fetched synchronously from its URL while
											// fromHtml runs, on the pool thread.
											InputStream is = (InputStream) new URL(
													source).getContent();
											drawable = Drawable.createFromStream(is,
													"src");
											double intrinsicWidth = (double) drawable
													.getIntrinsicWidth();
											double intrinsicHeight = (double) drawable
													.getIntrinsicHeight();

											// Keeps the aspect ratio at screen width: for width
											// 1080 and a 540x300 image, the height is 1080*300/540
											// = 600.
											int height = (int) ((width * intrinsicHeight) / intrinsicWidth);

											drawable.setBounds(0, 0, width, height);
											is.close();

										} catch (Exception e) {
											SmartLog.w(TAG, "加载图片错误", e);
											// A failed image yields null, and the rest of the HTML
											// still renders.
											drawable = null;
										}
										return drawable;
									}
								}, null);
						// The Spanned is built off the main thread, and the view is only touched
						// here; the content view becomes visible only after this point.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_content.setText(sp);
								tv_content.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		// The stored user is read on every click, so a login done elsewhere applies at once.
		User user = LocalCache.getInstance(WhereToPlayDetailsActivity.this)
				.getUserInfo();
		// Until the activity is loaded, only back acts.
		if (whereToPlay == null && v.getId() != R.id.back)
			return;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			Intent shareIntent = new Intent(WhereToPlayDetailsActivity.this,
					SharePopActivity.class);
			shareIntent.putExtra("title", whereToPlay.getTitle());
			shareIntent.putExtra("imgUrl", whereToPlay.getB_img());
			// The link and message text are fixed; only the title and image vary by activity.
			String shareUrl = "http://www.shareapp.example/";
			shareIntent.putExtra("shareUrl", shareUrl);
			String content = "这个活动真的超级好玩又便宜！骚年们，一起出去耍吧~";
			shareIntent.putExtra("content", content);
			startActivity(shareIntent);
			break;
		case R.id.complaints:
			// A complaint needs a stored user with a non-empty token; otherwise the login dialog
			// opens.
			if (user != null) {
				String token = user.getToken();
				if (!TextUtils.isEmpty(token)) {
					Intent intent = new Intent(
							WhereToPlayDetailsActivity.this,
							ComplaintsPopActivity.class);
					// Type 2 and the activity's id are passed to the complaint screen.
					intent.putExtra("type", 2);
					intent.putExtra("id", whereToPlay.getId());
					startActivity(intent);
				} else {
					LoginDialog();
				}

			} else {
				LoginDialog();
			}

			break;
		case R.id.sign_up:
			// Signing up has the same login rule as complaints and passes the whole object on to
			// the order screen.
			if (user != null) {
				String token = user.getToken();
				if (!TextUtils.isEmpty(token)) {
					Intent orderIntent = new Intent(
							WhereToPlayDetailsActivity.this,
							SubmitOrdersActivity1.class);
					orderIntent.putExtra("whereToPlay", whereToPlay);
					startActivity(orderIntent);
				} else {
					LoginDialog();
				}

			} else {
				LoginDialog();
			}
			break;
		// The map screen needs no login and gets the whole object.
		case R.id.positioning:
			Intent intent = new Intent(WhereToPlayDetailsActivity.this,
					MapViewAactivity.class);
			intent.putExtra("whereToPlay", whereToPlay);
			startActivity(intent);
			break;
		case R.id.consulting:
			Intent consultingIntent = new Intent(WhereToPlayDetailsActivity.this,
					ConsultingPopActivity.class);
			// The consulting screen gets only the telephone value.
			consultingIntent.putExtra("tel", whereToPlay.getTelephone());
			startActivity(consultingIntent);
			break;
		}

	}

	/**
	 * The cancel button only closes the dialog. The confirm button opens LoginActivity and then
	 * closes it; this screen stays open underneath.
	 */
	private void LoginDialog() {
		final CustomDialog dialog = new CustomDialog(
				WhereToPlayDetailsActivity.this, R.layout.whetherornot_login_dialog,
				com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
		dialog.show();
		// 监听取消按钮
		dialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 监听确定按钮
		dialog.findViewById(R.id.determine).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								WhereToPlayDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
	}

}
