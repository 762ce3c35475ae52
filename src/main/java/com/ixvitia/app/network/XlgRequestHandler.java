/*
 * Default request callbacks that ignore success and failure. When showLoading is set, they show
 * the loading dialog in onStart and dismiss it in onEnd. Callers subclass this and override only
 * the result callbacks they need.
 */
package com.ixvitia.app.network;

import android.content.Context;

import com.extend.library.net.SimpleRequest;

public class XlgRequestHandler implements SimpleRequest.RequestHandler {
	private static NetLoadingDialog dialog;

	protected boolean showLoading = false;
	protected Context context;

	/**
	 * With this constructor showLoading is false, so no dialog is shown.
	 */
	public XlgRequestHandler() {
	}

	public XlgRequestHandler(Context context, boolean showLoading) {
		this.context = context;
		this.showLoading = showLoading;
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onStart() {
		if (showLoading) {
			NetLoadingDialog.Show(context);
		}
	}

	@Override
	public void onFailed(int responseCode, String message) {
	}

	@Override
	public void onEnd() {
		if (showLoading) {
			NetLoadingDialog.Dismiss(context);
		}
	}

}
