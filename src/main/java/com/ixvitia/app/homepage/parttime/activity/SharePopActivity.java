/*
 * Has no layout of its own: init reads the shareUrl, title, content and imgUrl extras, passes them
 * to a ShareWindow, shows it and finishes at once.
 */
package com.ixvitia.app.homepage.parttime.activity;

import com.zaldavex.library.activity.BaseActivity;
import com.ixvitia.app.widget.ShareWindow;

import android.view.View;

/**
 * 分享弹出界面：把标题、内容和链接交给系统的分享选择器，随后关闭
 */
public class SharePopActivity extends BaseActivity {

	@Override
	public void setContentView() {
	}

	@Override
	public void init() {
		// shareUrl is read into a local because it is used twice: in the ShareWindow constructor
		// and as the link in setShareContent.
		String shareUrl = getIntent().getStringExtra("shareUrl");
		new ShareWindow(this, shareUrl).setShareContent(getIntent().getStringExtra("title"),
				getIntent().getStringExtra("content"), shareUrl, getIntent().getStringExtra("imgUrl")).show();
		finish();
	}

	@Override
	public void onClick(View v) {
	}
}
