/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list filtered by one of four status
 * tabs, and lets an order be paid through the Alipay SDK. Tab clicks, pull-to-refresh, load-more
 * and an OK return from the order detail screen all set the shared pageNum and status fields and
 * then call getData. getData fetches one page and either replaces or appends to orderList, the
 * list the adapter displays. Payment builds and signs an order string, runs PayTask on a worker
 * thread and hands the result string to mHandler for the main thread to report.
 */
package com.ixvitia.app.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.widget.PullToRefreshListView;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.app.homepage.wheretoplay.activity.OrderdetailsActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.PaySuccessActivity;
import com.ixvitia.app.payway.paytreasure.Keys;
import com.ixvitia.app.payway.paytreasure.PayResult;
import com.ixvitia.app.payway.paytreasure.SignUtils;
import com.ixvitia.app.personalcenter.adapter.MyorderAdapter;
import com.ixvitia.app.personalcenter.task.GetOrderListTask;
import com.ixvitia.schoolunionpurchase.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private TextView tv_all_order, tv_nopay_order, tv_noconsumption_order, tv_haverefund_order;
	private PullToRefreshListView listview;
	private MyorderAdapter adapter;
	private List<Order> orderList;
	/**
	 * Page to request next, starting at 1; it is reset to 1 whenever the filter changes or the
	 * list is refreshed, so getData clears the list before adding rows.
	 */
	private int pageNum = 1;
	/**
	 * Status filter sent with every request; 0 belongs to the all-orders tab, and the other tabs
	 * set 5, 1 and 4.
	 */
	private int status = 0;
	/**
	 * Read from the "type" extra, -1 when absent; only 0 makes leaving this screen reopen
	 * MainActivity with type 2.
	 */
	private int type;
	private View view;

	@Override
	public void setContentView() {
		setContentView(R.layout.my_order_activity);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", -1);
		findViewById(R.id.back).setOnClickListener(this);
		view = findViewById(R.id.view);
		tv_all_order = (TextView) findViewById(R.id.all_order);
		tv_all_order.setOnClickListener(this);
		tv_all_order.setSelected(true);
		tv_nopay_order = (TextView) findViewById(R.id.nopay_order);
		tv_nopay_order.setOnClickListener(this);
		tv_noconsumption_order = (TextView) findViewById(R.id.noconsumption_order);
		tv_noconsumption_order.setOnClickListener(this);
		tv_haverefund_order = (TextView) findViewById(R.id.haverefund_order);
		tv_haverefund_order.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		orderList = new ArrayList<Order>();
		adapter = new MyorderAdapter(this, orderList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setLoadMoreEnable(true);
		listview.setOnRefreshListener(this);
		listview.setLoadMoreListener(this);
		listview.setEmptyView(findViewById(R.id.listview_null));
		// Runs only after the adapter and listeners are set, so the first page lands in a list
		// that is ready to show it.
		getData();
	}

	private void getData() {
		// Clears the no-more-data flag so load-more works again after a tab switch or refresh.
		listview.setDataNull(false);
		String token = LocalCache.getInstance(this).getToken();
		LocalCache.getInstance(this).getUserInfo();
		new GetOrderListTask(token, pageNum, status) {
			@Override
			protected void onPostExecute(List<Order> result) {
				listview.onRefreshComplete();
				listview.onLoadMoreComplete();
				// A nonzero error_code on page 2 or later is taken as running past the last page
				// and marks the list as exhausted; on page 1 the same code falls through to the
				// normal path below.
				if (error_code != 0 && MyOrderActivity.this.pageNum > 1) {
					Toast.makeText(MyOrderActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
					listview.setDataNull(true);
				} else {
					// On page 1 the old rows are dropped first, so a new filter or refresh
					// replaces rather than appends; for example, after pages 1 to 3 are loaded, a
					// tab switch sets pageNum to 1 and this clears every row.
					if (MyOrderActivity.this.pageNum == 1)
						orderList.clear();
					if (result == null) {
						SmartLog.i(MyOrderActivity.this.TAG, "测试");
						listview.setEmptyView(findViewById(R.id.listview_null));
						adapter.notifyDataSetChanged();
						// no answer: the next load more asks for this page again
						if (MyOrderActivity.this.pageNum > 1) {
							MyOrderActivity.this.pageNum--;
						}
					} else {
						// Hides the extra view once any page returns results; it is not shown
						// again in this class.
						view.setVisibility(View.GONE);
						orderList.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.run();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (type == 0) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.all_order:
			status = 0;
			tv_all_order.setSelected(true);
			tv_haverefund_order.setSelected(false);
			tv_noconsumption_order.setSelected(false);
			tv_nopay_order.setSelected(false);
			pageNum = 1;
			getData();
			break;
		case R.id.nopay_order:// 5
			status = 5;
			tv_all_order.setSelected(false);
			tv_haverefund_order.setSelected(false);
			tv_noconsumption_order.setSelected(false);
			tv_nopay_order.setSelected(true);
			pageNum = 1;
			getData();
			break;
		case R.id.noconsumption_order:// 1
			status = 1;
			tv_all_order.setSelected(false);
			tv_haverefund_order.setSelected(false);
			tv_noconsumption_order.setSelected(true);
			tv_nopay_order.setSelected(false);
			pageNum = 1;
			getData();
			break;
		case R.id.haverefund_order:// 4
			status = 4;
			tv_all_order.setSelected(false);
			tv_haverefund_order.setSelected(true);
			tv_noconsumption_order.setSelected(false);
			tv_nopay_order.setSelected(false);
			pageNum = 1;
			getData();
			break;
		case R.id.go_pay:
			// The clicked view's tag is cast to Order; a null tag reaches GoPay as null, which
			// does nothing.
			GoPay((Order) v.getTag());
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final Order order = (Order) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, OrderdetailsActivity.class);
		intent.putExtra("order_id", order.getId());
		intent.putExtra("type", 1);
		// Request code 1 is what onActivityResult checks before reloading the list.
		startActivityForResult(intent,1);
	}

	@Override
	public void onLoadMore() {
		// Steps to the next page before fetching, e.g. from 2 to 3; because pageNum is then above
		// 1, getData appends instead of clearing.
		pageNum++;
		getData();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		getData();
	}

	private void GoPay(Order order) {
		// 订单
		if (order != null) {
			// The order string from Keys is signed, the signature is URL-encoded, and both are
			// joined with the sign type into the single string PayTask expects.
			String orderInfo = Keys.getNewOrderInfo(order);

			// 对订单做RSA 签名
			String info = orderInfo;
			String sign = SignUtils.sign(info, "YOUR_RSA_PRIVATE_KEY");
			sign = URLEncoder.encode(sign);

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + Keys.getSignType();

			// PayTask.pay waits for the user to finish paying, so it runs on its own thread; the
			// result travels through mHandler with what = 1 because toasts and startActivity must
			// run on the main thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MyOrderActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用支付接口
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handles messages there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Only the resultStatus parsed from the raw result string decides which toast is
				// shown; success also opens PaySuccessActivity.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(MyOrderActivity.this,PaySuccessActivity.class));
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyOrderActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the detail screen reloads the list; it goes back to the
		// all-orders tab at page 1, so rows are refetched rather than patched.
		if(resultCode == Activity.RESULT_OK && requestCode == 1){
			status = 0;
			tv_all_order.setSelected(true);
			tv_haverefund_order.setSelected(false);
			tv_noconsumption_order.setSelected(false);
			tv_nopay_order.setSelected(false);
			pageNum = 1;
			getData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button, returning to MainActivity when type is 0; the
		// event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 表示按返回键
			if (type == 0) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
