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
	private TextView tv1;
	private TextView tv2;
	private String amount;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifucomplate);
		Intent intent = getIntent();
		amount = intent.getStringExtra("amount");
		userid = intent.getStringExtra("id");
		intent();
		tv1.setText(userid);
		tv2.setText("¥ " + amount);

	}

	public void intent() {
		tv1 = (TextView) findViewById(R.id.zhifuidforcomplate);
		tv2 = (TextView) findViewById(R.id.amountforcomplate);
		next = (LinearLayout) findViewById(R.id.nextforcomplete);
	}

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
