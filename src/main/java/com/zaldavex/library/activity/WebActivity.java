package com.zaldavex.library.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.extend.library.net.BaseClient;

/** Shows the page of extra "url" under a title bar with extra "title" and a back button. */
public class WebActivity extends BaseActivity {

	protected WebView webView;
	protected TextView title;

	@Override
	public void setContentView() {
		int h = (int) (48 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(this);
		bar.addView(back);
		title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		bar.addView(title);
		root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, h);
		webView = new WebView(this);
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void init() {
		title.setText(getIntent().getStringExtra("title"));
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(BaseClient.rewriteUrl(url));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
