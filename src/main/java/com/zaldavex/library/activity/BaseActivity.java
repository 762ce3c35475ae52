package com.zaldavex.library.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Base screen: onCreate calls setContentView() and then init(). */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		init();
	}

	public abstract void setContentView();

	public abstract void init();
}
