/*
 * Confirmation screen after a withdrawal: it shows the account id and amount passed by
 * WritePassWorld. It leads back to WithdrawalsMyMoney either through its next button or through
 * back.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitia.schoolunionpurchase.R;

public class ZhifuComplate extends Activity {
	private LinearLayout next;
	private TextView tvzhifuid;
	private TextView tvamount;
	private String amount;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifucomplate);
		Intent intent = getIntent();
		amount = intent.getStringExtra("amount");
		userid = intent.getStringExtra("id");
		// init must run before the setText calls, since it assigns the TextViews they use.
		init();
		tvzhifuid.setText(userid);
		tvamount.setText("¥ " + amount);

	}

	public void init() {
		tvzhifuid = (TextView) findViewById(R.id.zhifuidforcomplate);
		tvamount = (TextView) findViewById(R.id.amountforcomplate);
		next = (LinearLayout) findViewById(R.id.nextforcomplete);
	}

	/**
	 * super finishes this screen first; then a new WithdrawalsMyMoney is started, and its onResume
	 * reloads the balance.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Intent intentcomplatse = new Intent(ZhifuComplate.this,
				WithdrawalsMyMoney.class);
		startActivity(intentcomplatse);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextforcomplete:
			Intent intentcomplate = new Intent(ZhifuComplate.this,
					WithdrawalsMyMoney.class);
			startActivity(intentcomplate);
			break;
		default:
			break;
		}
	}
}
