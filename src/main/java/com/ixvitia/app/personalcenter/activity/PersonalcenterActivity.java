/*
 * Personal center home screen: shows the account and opens the profile, order and settings
 * screens. With no cached user it starts LoginActivity instead. When login or settings returns OK,
 * init runs again, so the screen is rebuilt from whatever LocalCache now holds. Leaving through
 * the back key takes two presses within two seconds.
 */
package com.ixvitia.app.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.settings.SettingsActivity;
import com.ixvitia.schoolunionpurchase.R;

public class PersonalcenterActivity extends BaseActivity {
	private User user;
	private TextView tv_user;
	// 提示再按一次退出程序
	private long exitTime = 0;
	private Intent intent;

	@Override
	public void setContentView() {
		setContentView(R.layout.personalcenter_activity);
	}

	@Override
	public void init() {
		tv_user = (TextView) findViewById(R.id.user);
		user = LocalCache.getInstance(this).getUserInfo();

		// Click listeners are attached only when a user exists, so the entries do nothing until
		// login succeeds and init runs again.
		if (user == null) {
			intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent,1);
		} else {
			tv_user.setText("账号：" + user.getPassPhone());
			findViewById(R.id.person_info).setOnClickListener(this);
			findViewById(R.id.my_order).setOnClickListener(this);
			findViewById(R.id.setup).setOnClickListener(this);

		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info:
			intent = new Intent(this, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.my_order:
			intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.setup:
			intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent,2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				init();
			}
			if (requestCode == 2) {
				init();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 表示按返回键
			/* 判断系统时间和上次按键的时间间隔，不大于规定时长时退出程序 */
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back key is consumed in both branches, so super never handles it as well.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
