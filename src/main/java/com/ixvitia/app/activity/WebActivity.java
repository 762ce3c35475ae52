/*
 * Starts the library's web screen, passing the page address and title as "url" and "title" extras.
 */
package com.ixvitia.app.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The library's web page screen, opened with a url and a title.
 */
public class WebActivity extends com.zaldavex.library.activity.WebActivity {

	/**
	 * No new-task flag is added, so the context should be an Activity.
	 */
	public static void open(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
