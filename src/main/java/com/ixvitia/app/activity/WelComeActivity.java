/*
 * Routes each launch on the saved token: empty goes to the login screen, otherwise to the main
 * screen, with the push extras passed along.
 */
package com.ixvitia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.activity.LoginActivity;

/**
 * 启动页：已登录进入主界面，否则进入登录界面；推送的参数一并带过去
 */
public class WelComeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loggedIn = !TextUtils.isEmpty(LocalCache.getInstance(this).getToken());
		Intent intent = new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class);
		// Forwarded so MainActivity.handleIntent can open the part-time page and dispatch the
		// pushed model.
		intent.putExtra("PUSH", getIntent().getBooleanExtra("PUSH", false));
		intent.putExtra("model", (Parcelable) getIntent().getParcelableExtra("model"));
		startActivity(intent);
		// Finished so that going back from the next screen does not return here.
		finish();
	}
}
