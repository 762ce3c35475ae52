/*
 * Reuses WebActivity by writing extra "zm_url" into "url" and setting "title" on its own intent,
 * so super.init runs with both already in place.
 */
package com.ixvitia.app.zmxy;

import com.zaldavex.library.activity.WebActivity;

/** 芝麻信用说明: the web page of extra "zm_url". */
public class Zmsm extends WebActivity {

	@Override
	public void init() {
		getIntent().putExtra("url", getIntent().getStringExtra("zm_url"));
		getIntent().putExtra("title", "芝麻信用说明");
		super.init();
	}
}
