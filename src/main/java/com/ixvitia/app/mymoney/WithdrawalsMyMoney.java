/*
 * Wallet screen: it shows the balance and a pull-to-refresh, paged list of wallet records, and
 * routes to setting, changing or entering the payment password. Each onResume calls getMyMoney.
 * Its success stores isPayPass, rebuilds the popup so its labels match, caches balance, account,
 * wid and name in LocalCache, and then loads page 0 through getMymoneyList. The record request
 * reads wid back from LocalCache, so the list depends on the balance call having saved it first.
 * pageNum is shared between onRefresh and the list callbacks, which roll it back when a later page
 * fails or comes back empty.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.extend.library.net.BaseClient;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.adapter.MyMoneyAdapter;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.adapter.SliderAdapter;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BannerModel;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyMoneyMessageModle;
import com.ixvitia.app.model.MyWorkModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsMyMoney extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		SliderAdapter.onSliderItemClickListener {

	private PullToRefreshListView listview;
	private TextView tixian;
	private ImageView iv;
	private MyMoneyAdapter adapter;
	private List<MyWorkModel> listformywork;
	private List<MyMoneyMessageModle> list;
	/**
	 * Passed to XlgRequestHandler as !isDataInited, so the handler gets true only until the first
	 * list response with data arrives.
	 */
	private boolean isDataInited = false;
	private View listViewNull;
	private Button btPayPass;
	private Button btForgetPass;
	private Button btCancel;
	private PopupWindow popupWindow;
	private String wid;
	private boolean hasPassWorld;
	private TextView yue;
	private String yues;
	/**
	 * Static, so the value is shared by every instance of this screen for the life of the process.
	 * 0 routes the buttons to SetPassWorld; any other value routes them to TiXian or
	 * ChangePassWorld.
	 */
	private static int isPayPass;
	private TextView phonenumbers;
	private String passworlds;
	private String name;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		inint();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backwithdraws:
			Intent intentff = new Intent(WithdrawalsMyMoney.this,
					MainActivity.class);
			startActivity(intentff);

			break;
		// Shows the options popup anchored to the bottom and dims the activity window; the popup's
		// dismiss listener restores full opacity.
		case R.id.settixianmessage:
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
			break;
		case R.id.tixian:
			// Until isPayPass is non-zero the withdraw entry opens SetPassWorld. Otherwise TiXian
			// gets the last loaded balance string in "yues", which is still null if no balance
			// response has arrived.
			if (isPayPass == 0) {
				Intent intent = new Intent(WithdrawalsMyMoney.this,
						SetPassWorld.class);
				startActivity(intent);
				Log.e("TAG", isPayPass + "");
			} else {
				Intent intent = new Intent(WithdrawalsMyMoney.this,
						TiXian.class);
				intent.putExtra("yues", yues);
				startActivity(intent);
			}
			break;
		case R.id.button1:
			if (isPayPass == 0) {
				Intent intent = new Intent(WithdrawalsMyMoney.this,
						SetPassWorld.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent(WithdrawalsMyMoney.this,
						ChangePassWorld.class);
				startActivity(intent);

			}
			break;
		// The dialog is shown before the popup is dismissed; the popup's dismiss listener resets
		// the alpha.
		case R.id.button2:

			showdialog();
			popupWindow.dismiss();
			break;
		case R.id.button4:
			popupWindow.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new popup on each call and replaces the field, so calling it after isPayPass
	 * changes is what updates the button label and the visibility of the second button. It is
	 * called from inint with the current static value and again after every balance response.
	 */
	private void showPopupWindow() {
		// 加载弹出框的布局
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);

		btPayPass = (Button) contentview.findViewById(R.id.button1);
		btForgetPass = (Button) contentview.findViewById(R.id.button2);
		btCancel = (Button) contentview.findViewById(R.id.button4);
		if (isPayPass == 0) {
			btPayPass.setText("设置支付密码");
			btForgetPass.setVisibility(View.GONE);
		} else {
			btPayPass.setText("修改支付密码");
			btForgetPass.setVisibility(View.VISIBLE);
		}
		// Being focusable and outside-touchable with a non-null background lets a touch outside,
		// or the back key, close the popup.
		popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		height = popupWindow.getHeight();

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
	}

	/**
	 * Two-button dialog: cancel closes it; confirm closes it and starts an ACTION_CALL to a fixed
	 * number, which Android allows only with the call-phone permission.
	 */
	public void showdialog() {
		final CustomDialog dialog = new CustomDialog(this,
				R.layout.forgetpassworldttt,
				com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
		dialog.show();
		dialog.findViewById(R.id.cancelss).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.determiness).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intentdialog = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:4001234567"));
						startActivity(intentdialog);
					}
				});
	}

	/**
	 * 設置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	@SuppressWarnings("deprecation")
	public void backgroundAlpha(float bgAlpha) {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Skips setAttributes when the alpha already has the requested value, avoiding a needless
		// window update. Example: a dismiss after 0.5 sets 1.0, and a later call with 1.0 already
		// set does nothing.
		if (bgAlpha == lp.alpha) {

		} else {
			lp.alpha = bgAlpha;
			window.setAttributes(lp);
		}
	}

	/**
	 * Wires the views, starts the balance at "0.00" until a response arrives, and creates the
	 * first popup. The listeners registered here are this activity itself, so onRefresh and
	 * onItemClick below serve the list.
	 */
	public void inint() {
		tixian = (TextView) findViewById(R.id.tixian);
		phonenumbers = (TextView) findViewById(R.id.phonenumbers);
		listViewNull = findViewById(R.id.listview_null);
		listview = (PullToRefreshListView) findViewById(R.id.listviewformywork);
		iv = (ImageView) findViewById(R.id.settixianmessage);
		yue = (TextView) findViewById(R.id.yue);
		listformywork = new ArrayList<MyWorkModel>();
		list = new ArrayList<MyMoneyMessageModle>();
		yue.setText("0.00");

		adapter = new MyMoneyAdapter(this, listformywork);
		// Starts in pull-from-start only; getMymoneyList switches to BOTH when the server reports
		// more pages than are loaded.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		showPopupWindow();

	}

	@Override
	public void onClick(BannerModel item) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyMoney();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked record is passed whole as an extra, so MyWorkModel must be Serializable or
		// Parcelable for this putExtra overload to compile.
		MyWorkModel mywork = (MyWorkModel) parent.getItemAtPosition(position);
		String nid = mywork.nid;
		Intent intent = new Intent(WithdrawalsMyMoney.this,
				DatailsforMyMoney.class);
		intent.putExtra("mywork", mywork);
		startActivity(intent);
	}

	/**
	 * Index of the last page requested; 0 is the first page.
	 */
	private int pageNum = 0;
	private int tmpPageNum;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pulling from the top reloads from page 0, and pulling from the bottom asks for the next
		// page. Example: with pages 0 and 1 shown, a bottom pull sets pageNum to 2 and requests
		// it; if that request fails, the callbacks set pageNum back to 1.
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageNum = 0;
			getMymoneyList(pageNum);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (pageNum >= 0) {
				pageNum++;
				getMymoneyList(pageNum);
			} else {
				// Ends the refresh animation when no page is requested, so the indicator does not
				// stay on.
				listview.onRefreshComplete();
			}
		}
	}

	/**
	 * Sends the cached token with userType 0 and parses the JSON with Gson into
	 * MyMoneyMessageModle. A null balance resets the label to "0.00" and skips the list load.
	 */
	private void getMyMoney() {
		XlgRequest request = new XlgRequest("https://api.schoolapp.example/user/v2/wallet_info",
				BaseClient.Method.POST);
		request.putParam("token", LocalCache.getToken());
		request.putParam("userType", 0);
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				Gson gson = new Gson();
				MyMoneyMessageModle model = gson.fromJson(str,
						MyMoneyMessageModle.class);
				// The other fields are stored only when a balance is present, and length checks
				// decide what reaches LocalCache: an account string longer than 6 characters, a
				// non-empty wid and a non-empty name.
				if (model.data.balance != null) {
					isPayPass = model.data.isPayPass;
					showPopupWindow();
					yues = model.data.balance;
					yue.setText(yues);
					LocalCache.getInstance(WithdrawalsMyMoney.this).saveyue(
							yues);

					if (model.data.alipayAccount.length() > 6) {
						LocalCache.savezhifubaoid(model.data.alipayAccount);
					}
					wid = model.data.wid;
					if (wid.length() > 0) {
						LocalCache.getInstance(WithdrawalsMyMoney.this).saveWid(
								wid);
					}
					name = model.data.alipayName;
					if (name.length() >= 1) {
						LocalCache.savename(name);
					}
					// Reloads from the first page after each balance refresh, so returning to the
					// screen shows fresh records.
					pageNum = 0;
					getMymoneyList(pageNum);
				} else {
					yue.setText("0.00");

				}

			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(WithdrawalsMyMoney.this, "获取余额失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onEnd() {
				super.onEnd();
			}
		});
	}

	/**
	 * Requests 20 records for the given page by the cached wid. The parameter shadows the field,
	 * so inside the callbacks pageNum is the requested page, while WithdrawalsMyMoney.this.pageNum
	 * is the shared counter.
	 */
	private void getMymoneyList(final int pageNum) {
		XlgRequest request = new XlgRequest("https://api.schoolapp.example/user/v2/wallet_record",
				BaseClient.Method.POST);
		request.putParam("wid",
				LocalCache.getInstance(WithdrawalsMyMoney.this).getwid());
		request.putParam("pageNum", pageNum);
		request.putParam("pageSize", 20);
		request.request(this, new XlgRequestHandler(this, !isDataInited) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String str) {
				AllResponse.MyMoneyResponse result = BaseModel.fromJson(str,
						AllResponse.MyMoneyResponse.class);
				if (result == null || result.data == null
						|| result.data.pageInfo == null
						|| result.data.list == null) {
					// Missing data on page 0 empties the list so the empty view shows; on a later
					// page only the counter steps back.
					if (pageNum == 0) {
						listformywork.clear();
						adapter.notifyDataSetChanged();
					} else {
						// the page brought nothing: the next pull asks for it again
						WithdrawalsMyMoney.this.pageNum = pageNum - 1;
					}
					return;
				}
				if (result != null) {
					if (pageNum == 0) {
						listformywork.clear();
					}
					// Decides whether a bottom pull is offered by comparing totalPage with the
					// shared counter plus Constants.REQUEST_LIST_START_ID + 1. Example, if that
					// constant were 0: totalPage 3 at pageNum 1 gives 3 <= 2, which is false, so
					// BOTH stays on; at pageNum 2, 3 <= 3 holds and only top pulls remain.
					if (result.data.pageInfo.totalPage <= WithdrawalsMyMoney.this.pageNum + Constants.REQUEST_LIST_START_ID + 1) {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listview.setMode(PullToRefreshBase.Mode.BOTH);
					}

					// New records are appended after earlier pages, since page 0 cleared the list
					// first.
					listformywork.addAll(result.data.list);
					adapter.notifyDataSetChanged();
					isDataInited = true;
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(XLGApplication.getInstance(), "请求失败",
						Toast.LENGTH_SHORT).show();
				if (pageNum > 0) {
					// the next pull asks for the failed page again
					WithdrawalsMyMoney.this.pageNum = pageNum - 1;
				}
			}

			// Runs after both success and failure: it sets the empty view, stops the pull
			// animation, and saves the refresh time under key 1 in LocalCache.
			@Override
			public void onEnd() {
				super.onEnd();
				listview.setEmptyView(listViewNull);
				listview.onRefreshComplete();
				LocalCache.getInstance(WithdrawalsMyMoney.this)
						.saveRefershTime(1, System.currentTimeMillis());
			}
		});
	}
}
