/*
 * Stores the tel extra in a field so the click handler can build a tel: URI from it later;
 * determine dials and closes, and cancel only closes.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.schoolunionpurchase.R;

/**
 * 咨询弹出界面：显示活动的咨询电话，确定后交给拨号界面
 */
public class ConsultingPopActivity extends BaseActivity {

	private String tel;

	@Override
	public void setContentView() {
		setContentView(R.layout.consulting_pop_activity);
	}

	@Override
	public void init() {
		tel = getIntent().getStringExtra("tel");
		((TextView) findViewById(R.id.tel)).setText(tel);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.determine).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			// ACTION_DIAL only fills in the dialer and does not place the call. A missing extra
			// gives the URI "tel:null".
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
}
