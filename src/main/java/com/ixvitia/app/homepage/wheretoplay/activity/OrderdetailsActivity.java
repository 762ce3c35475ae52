/*
 * Order detail screen. init wires the views and calls getData, which loads the order in a
 * GetOrderdetailsTask using order_id and the cached user's token, then fills the views through
 * setData. The order's status code chooses the label and which action button is visible. Cancel
 * and refund each run their own task, and onChanged reads the reply; on success it sets the result
 * and loads the order again.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.homepage.wheretoplay.task.CancelOrderTask;
import com.ixvitia.app.homepage.wheretoplay.task.GetOrderdetailsTask;
import com.ixvitia.app.personalcenter.task.RefundTask;
import com.ixvitia.schoolunionpurchase.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：待支付的订单可取消，已付款的可申请退款；订单有变化时返回 RESULT_OK
 */
public class OrderdetailsActivity extends BaseActivity {

	private String order_id;
	private String token;
	private ImageView iv_img;
	private TextView tv_title, tv_over_time, tv_order_num, tv_status, tv_num, tv_price, tv_name, tv_tel, tv_remark;
	private View cancel, refund;

	@Override
	public void setContentView() {
		setContentView(R.layout.order_details_activity);
	}

	@Override
	public void init() {
		order_id = getIntent().getStringExtra("order_id");
		User user = LocalCache.getInstance(this).getUserInfo();
		// With no cached user the token stays null, and every request below is still sent with
		// that null token.
		token = user == null ? null : user.getToken();
		findViewById(R.id.back).setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.img);
		tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		tv_over_time = (TextView) findViewById(R.id.over_time);
		tv_order_num = (TextView) findViewById(R.id.order_num);
		// The order number from the intent is shown straight away, before the detail request
		// returns; setData later overwrites it with the server's value.
		tv_order_num.setText(getIntent().getStringExtra("order_num"));
		tv_status = (TextView) findViewById(R.id.status);
		tv_num = (TextView) findViewById(R.id.num);
		tv_price = (TextView) findViewById(R.id.price);
		tv_name = (TextView) findViewById(R.id.name);
		tv_tel = (TextView) findViewById(R.id.tel);
		tv_remark = (TextView) findViewById(R.id.note);
		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		refund = findViewById(R.id.refund);
		refund.setOnClickListener(this);
		getData();
	}

	private void getData() {
		// The anonymous subclass overrides onPostExecute, which runs on the UI thread, so views
		// can be set there; run() starts the task.
		new GetOrderdetailsTask(order_id, token) {
			@Override
			protected void onPostExecute(Order result) {
				if (result == null) {
					Toast.makeText(OrderdetailsActivity.this, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
				} else {
					setData(result);
				}
			}
		}.run();
	}

	private void setData(Order order) {
		// The place may be absent; its title, time and image views are then left as they were.
		if (order.getWhereToPlay() != null) {
			tv_title.setText(order.getWhereToPlay().getTitle());
			tv_over_time.setText(order.getWhereToPlay().getOver_time());
			XLGApplication.disPlayUrIImage(order.getWhereToPlay().getS_img(), iv_img);
		}
		tv_order_num.setText(order.getOrder_num());
		tv_num.setText(order.getNum());
		tv_price.setText("￥" + order.getCounts());
		tv_name.setText(order.getUserName());
		tv_tel.setText(order.getUserTel());
		tv_remark.setText(order.getRemark());
		// Status codes index this array: 1 paid, 2 completed, 3 cancelled, 4 refunded, 5 awaiting
		// payment; 0 or any value outside 1 to 5 shows an empty label.
		String[] names = { "", "已付款", "已完成", "已取消", "已退款", "待支付" };
		int status = order.getStatus();
		tv_status.setText(status > 0 && status < names.length ? names[status] : "");
		// Only status 5 shows cancel and only status 1 shows refund; every other status hides both
		// buttons.
		cancel.setVisibility(status == 5 ? View.VISIBLE : View.GONE);
		refund.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
	}

	/** Reads the reply of a change; on success the order is read again and RESULT_OK is set. */
	private void onChanged(String result, String okText, String failText) {
		String text = failText;
		try {
			// A null reply is parsed as an empty object, where the missing error_code reads as -1,
			// so the user sees failText.
			JSONObject json = new JSONObject(result == null ? "{}" : result);
			if (json.optInt("error_code", -1) == 0) {
				text = okText;
				setResult(Activity.RESULT_OK);
				// Loading again makes the status label and buttons follow the server's new status
				// after a change.
				getData();
			} else if (json.optString("error_message", "").length() > 0) {
				// A non-empty server message takes the place of the generic failure text.
				text = json.optString("error_message");
			}
		} catch (JSONException e) {
			// A reply that is not JSON keeps failText and is only logged.
			SmartLog.w(TAG, failText, e);
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cancel:
			// CancelOrderTask takes order_id and then token, while RefundTask below takes token
			// first; keep each call's argument order.
			new CancelOrderTask(order_id, token) {
				@Override
				protected void onPostExecute(String result) {
					onChanged(result, "取消订单成功！", "取消订单失败！");
				}
			}.run();
			break;
		case R.id.refund:
			new RefundTask(token, order_id) {
				@Override
				protected void onPostExecute(String result) {
					onChanged(result, "申请退款成功！", "申请退款失败！");
				}
			}.run();
			break;
		}
	}
}
