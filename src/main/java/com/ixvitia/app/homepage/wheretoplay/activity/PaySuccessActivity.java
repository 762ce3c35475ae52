/*
 * Screen after a successful payment. The my-order button opens MyOrderActivity and closes this
 * screen, and back only closes it.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.view.View;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.personalcenter.activity.MyOrderActivity;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.pay_success_activity);
	}

	@Override
	public void init() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.my_order).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order:
			Intent intent = new Intent(this, MyOrderActivity.class);
			// CLEAR_TOP closes the activities above an existing MyOrderActivity in the task
			// instead of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
