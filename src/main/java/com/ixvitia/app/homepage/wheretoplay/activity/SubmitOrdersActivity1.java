/*
 * Submits an order for the item passed as the "whereToPlay" extra, with no tourist details. The
 * quantity counter updates the displayed total, and submit sends the order with the logged-in
 * user's token and telephone through SubmitOrdersTask1. Login state is read from LocalCache in
 * init for the phone shown, and again on each submit, which opens LoginActivity when no user is
 * cached. A reply with error_code 0 opens OrderdetailsActivity with the new order's id and number.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.app.homepage.wheretoplay.task.SubmitOrdersTask1;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单页面
 * 
 */
public class SubmitOrdersActivity1 extends BaseActivity {

	private WhereToPlay whereToPlay;

	private TextView tv_title;
	private ImageView iv_img;

	private TextView tv_num;
	private int num = 1;
	private TextView tv_tel;

	private EditText et_note;

	private TextView tv_combined;
	private double price;
	/**
	 * Cached user, replaced by each submit with a fresh read from LocalCache.
	 */
	private User user ;

	@Override
	public void setContentView() {
		setContentView(R.layout.submit_orders_activity1);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		whereToPlay = (WhereToPlay) intent.getSerializableExtra("whereToPlay");
		
		// The phone display uses the user read here; submit() reads the cache again, so a login
		// made after this screen opened counts.
		user = LocalCache.getInstance(this).getUserInfo();

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.jian).setOnClickListener(this);
		findViewById(R.id.jia).setOnClickListener(this);

		tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);

		tv_num = (TextView) findViewById(R.id.num);
		tv_tel = (TextView) findViewById(R.id.tel);
		et_note = (EditText) findViewById(R.id.note);
		iv_img = (ImageView) findViewById(R.id.img);
		findViewById(R.id.add_userinfo).setOnClickListener(this);
		tv_combined = (TextView) findViewById(R.id.combined);
		findViewById(R.id.submit).setOnClickListener(this);


		if (whereToPlay != null) {
			price = whereToPlay.getPrice();
			tv_title.setText(whereToPlay.getTitle());
			tv_combined.setText("合计：" + (price * num));
			XLGApplication.disPlayUrIImage(whereToPlay.getS_img(), iv_img);
			// The phone is shown only when both the item and a logged-in user exist. The shown
			// number comes from getPassPhone, while submit sends getTelPhone.
			if(user != null ){
				tv_tel.setText(user.getPassPhone());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.jian:
			// The quantity never drops below 1, and the plus button has no upper limit.
			if (num > 1) {
				num--;
				tv_num.setText(num + "");
				tv_combined.setText("合计：" + (price * num));
			}
			break;
		case R.id.jia:
			SmartLog.i(TAG, "测试");
			num++;
			tv_num.setText(num + "");
			tv_combined.setText("合计：" + (price * num));
			break;
		default:
			break;
		}
	}


	/**
	 * 提交订单
	 */
	private void submit() {
		user = LocalCache.getInstance(this).getUserInfo();
		if (user == null) {// 未登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 2);
		} else {// 已登录

				// 数据
				String token = user.getToken();
				// The telephone sent is the account's own, not one typed on this screen.
				String telephone = user.getTelPhone();
				String qnw_id = whereToPlay.getId();
				String title = whereToPlay.getTitle();
				String over_time = whereToPlay.getOver_time();
				// The total is the item's price times the quantity; for example, 40.0 * 2 = 80.0.
				double counts = whereToPlay.getPrice() * num;
				int nums = num;
				String remark = et_note.getText().toString().trim();

				new SubmitOrdersTask1(token, qnw_id, title, over_time,
						remark, counts, nums, "", telephone) {

					@Override
					protected void onPostExecute(String result) {
						// A null result is ignored and non-JSON replies are logged. A missing
						// error_code reads as -1 and counts as failure.
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								error_code = jsonObject.optInt(
										"error_code", -1);
								if (error_code != 0) {// 提交失败
									Toast.makeText(SubmitOrdersActivity1.this,
											"提交订单失败！", Toast.LENGTH_SHORT).show();
								} else {// 提交成功
									Toast.makeText(SubmitOrdersActivity1.this,
											"提交订单成功！", Toast.LENGTH_SHORT).show();
									JSONObject jsonData = jsonObject
											.optJSONObject("data");

									// Missing id or order_num fields are passed on as empty
									// strings.
									String order_id = jsonData.optString("id", "");
									String order_num = jsonData.optString(
											"order_num", "");

									Intent intent = new Intent(
											SubmitOrdersActivity1.this,
											OrderdetailsActivity.class);
									intent.putExtra("order_id", order_id);
									intent.putExtra("order_num", order_num);
									intent.putExtra("type", 0);
									startActivity(intent);
								}

							} catch (JSONException e) {
								SmartLog.w(SubmitOrdersActivity1.this.TAG, "提交订单失败", e);
								e.printStackTrace();
							}

						}
					}

				}.run();
			}
	}


}
