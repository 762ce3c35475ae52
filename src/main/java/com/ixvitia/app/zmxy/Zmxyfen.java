/*
 * init sets the inherited title and web view, then posts the user's token to ZMXY_AUTH. The page
 * loads only when the reply arrives, so the web view stays blank until then, and stays blank after
 * a failure.
 */
package com.ixvitia.app.zmxy;

import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zaldavex.library.activity.WebActivity;
import com.extend.library.net.BaseClient;
import com.google.gson.Gson;
import com.ixvitia.app.constants.UrlConstants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.ZmsqModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;

/**
 * Zhima credit not yet authorised: asks for the authorisation page and shows it.
 */
public class Zmxyfen extends WebActivity {

	@Override
	public void init() {
		title.setText("芝麻信用授权");
		// A plain WebViewClient makes the web view load followed links itself instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		XlgRequest request = new XlgRequest(UrlConstants.ZMXY_AUTH, BaseClient.Method.POST);
		request.putParam("token", LocalCache.getInstance(this).getToken());
		request.request(this, new XlgRequestHandler(this, true) {
			@Override
			public void onSuccess(String json) {
				ZmsqModel result = new Gson().fromJson(json, ZmsqModel.class);
				if (result != null && result.data != null && result.data.url != null) {
					// The URL passes through BaseClient.rewriteUrl before loading. A reply lacking
					// data or url is ignored.
					webView.loadUrl(BaseClient.rewriteUrl(result.data.url));
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Toast.makeText(context, "获取授权页面失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
