/*
 * A withdrawal form. It shows the balance passed as extra "yues" and the account id from
 * LocalCache, validates the typed amount, and forwards the amount with that id to WritePassWorld.
 */
package com.ixvitia.app.mymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.schoolunionpurchase.R;

public class TiXian extends Activity {
	private EditText etamount;
	private TextView tvyue;
	private TextView tvzhifubao;
	private String yues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian);
		etamount = (EditText) findViewById(R.id.amountfortixian);
		tvyue = (TextView) findViewById(R.id.yuefortixian);
		tvzhifubao = (TextView) findViewById(R.id.zhifubaofortixian);
		yues = getIntent().getStringExtra("yues");
		tvyue.setText("可提现余额 ¥ " + yues);
		tvzhifubao.setText(LocalCache.getzhifubaoid());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backtixian:
			finish();
			break;
		case R.id.nextfortixian:
			String amount = etamount.getText().toString().trim();
			double money;
			try {
				// Empty or non-numeric text makes parseDouble throw, and that case gets the same
				// prompt as a zero amount.
				money = Double.parseDouble(amount);
			} catch (Exception e) {
				Toast.makeText(TiXian.this, "请输入提现金额", 0).show();
				break;
			}
			// The amount is compared as a double against yues, parsed again on every click. The
			// trimmed text, not the parsed number, is what travels on, so "05" stays "05" and 100
			// against a balance of "99.5" is refused.
			if (money <= 0) {
				Toast.makeText(TiXian.this, "请输入提现金额", 0).show();
			} else if (money > Double.parseDouble(yues)) {
				Toast.makeText(TiXian.this, "提现金额不能大于余额", 0).show();
			} else {
				Intent intent = new Intent(TiXian.this, WritePassWorld.class);
				intent.putExtra("amount", amount);
				intent.putExtra("id", LocalCache.getzhifubaoid());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
