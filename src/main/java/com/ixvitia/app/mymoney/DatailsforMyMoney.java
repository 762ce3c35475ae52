/*
 * Shows the detail of one wallet record. The record arrives as Parcelable extra "mywork" and
 * supplies wid, id and nid for the detail request. The record's own status decides how the reply
 * is parsed. A status of "-1" reads the reply as an income entry and shows its remark. Any other
 * status reads it as a withdrawal and shows the payout account. onCreate binds all six views
 * before calling getdatails, because the reply handler writes into every one of them.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.extend.library.net.BaseClient;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.MyWorkModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatailsforMyMoney extends Activity {
	private MyWorkModel mywork;
	private TextView tvtype;
	private TextView tvamount;
	private TextView tvtime;
	private TextView tvnumber;
	private TextView tvlabel;
	private TextView tvremark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datailsformymoney);
		tvtype = (TextView) findViewById(R.id.typefordatails);
		tvamount = (TextView) findViewById(R.id.amountfordatails);
		tvtime = (TextView) findViewById(R.id.timefordatails);
		tvnumber = (TextView) findViewById(R.id.numberfordatails);
		tvlabel = (TextView) findViewById(R.id.labelfordatails);
		tvremark = (TextView) findViewById(R.id.remarkfordatails);
		// This must be set before getdatails runs, since the request is built from its wid, id and
		// nid.
		mywork = getIntent().getParcelableExtra("mywork");
		getdatails();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backdatails:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * create_time is a decimal string of seconds since the epoch. It is multiplied by 1000 for
	 * Date's milliseconds and formatted in the device time zone; for example, "60" gives
	 * 1970-01-01 00:01 in UTC. A non-numeric string makes parseLong throw.
	 */
	private String time(String create_time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(create_time) * 1000));
	}

	public void getdatails() {
		XlgRequest request = new XlgRequest("https://api.schoolapp.example/user/v2/wallet_order_detail",
				BaseClient.Method.POST);
		request.putParam("wid", mywork.wid);
		request.putParam("id", mywork.id);
		request.putParam("nid", mywork.nid);
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String str) {
				// The list record's status picks the response class, not anything in the reply. A
				// null status compares unequal to "-1", so it takes the withdrawal branch.
				if ("-1".equals(mywork.status)) {
					AllResponse.MyMoneyOneResponse result = BaseModel.fromJson(str, AllResponse.MyMoneyOneResponse.class);
					// If any level of the nested reply is missing, the method returns quietly and
					// the views keep their layout defaults.
					if (result == null || result.data == null || result.data.mode == null || result.data.mode.data == null) {
						return;
					}
					tvtype.setText("收入");
					tvamount.setText("¥ " + result.data.mode.data.detail.total);
					tvtime.setText(time(result.data.mode.data.detail.create_time));
					tvnumber.setText(result.data.mode.data.detail.nid);
					tvlabel.setText("备注");
					tvremark.setText(result.data.mode.data.detail.remark);
				} else {
					AllResponse.MyMoneyTwoResponse result = BaseModel.fromJson(str, AllResponse.MyMoneyTwoResponse.class);
					if (result == null || result.data == null || result.data.mode == null || result.data.mode.data == null) {
						return;
					}
					tvtype.setText("提现");
					tvamount.setText("¥ " + result.data.mode.data.detail.total);
					tvtime.setText(time(result.data.mode.data.detail.create_time));
					tvnumber.setText(result.data.mode.data.detail.nid);
					tvlabel.setText("提现账户");
					tvremark.setText(result.data.mode.data.detail.alipayUser);
				}
			}

			@Override
			public void onFailed(int statusCode, String err) {
				Toast.makeText(DatailsforMyMoney.this, err, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
