// Stand-in for the xUtils HTTP library: sends the params as a UTF-8 form body on a background
// thread to the URL (through BaseClient.rewriteUrl, so xlg.server applies) and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.extend.library.net.BaseClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	/**
	 * Returns nothing, where xUtils returns a handler for the request, and calls back only
	 * onSuccess or onFailure, never onStart or onLoading.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = execute(method, url, params);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (String[] p : params.bodyParams) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(BaseClient.rewriteUrl(url)).openConnection();
		try {
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			for (String[] h : params.headers) {
				conn.setRequestProperty(h[0], h[1]);
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new Exception("HTTP " + code);
			}
			return BaseClient.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
