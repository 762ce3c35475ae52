/*
 * Builder-style sharer. setShareContent stores the texts, and show builds a plain-text ACTION_SEND
 * intent and opens a chooser from the given activity.
 */
package com.ixvitia.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/** Shares a title, a text and a link through the platform's share chooser. */
public class ShareWindow {

	private final Activity activity;
	private final String url;
	private String title;
	private String text;
	private String targetUrl;

	public ShareWindow(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/** The chooser needs no anchor view. */
	public ShareWindow setParent(View parent) {
		return this;
	}

	/** The id is not part of what is shared. */
	public ShareWindow setShareId(String shareId) {
		return this;
	}

	public ShareWindow setShareContent(String title, String text, String targetUrl, String imageUrl) {
		this.title = title;
		this.text = text;
		this.targetUrl = targetUrl;
		return this;
	}

	public void show() {
		// A non-empty targetUrl wins. Otherwise the constructor's url is shared, so show works
		// even if setShareContent was never called.
		String link = TextUtils.isEmpty(targetUrl) ? url : targetUrl;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text gets a separating space only when it is present. Text "Hi" with link L gives
		// "Hi L", and a null text gives just L.
		send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + link);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
