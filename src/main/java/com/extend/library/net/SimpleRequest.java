/*
 * Runs one request on the shared AsyncTask pool and hands the outcome back on the main thread.
 * request() snapshots the parameters on the caller's thread. A worker then opens the connection
 * through BaseClient and reads the code and text, and the result is posted to the main looper.
 * There a per-call cancel flag is checked before the handler is told. Each request() call replaces
 * the flag that cancel() flips, so only the latest call can be cancelled.
 */
package com.extend.library.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call with a parameter map (a JSON body for POST, the query for GET). request() calls
 * onStart at once, then onSuccess (HTTP 200) or onFailed, and always onEnd, on the main thread.
 */
public class SimpleRequest {

	public interface RequestHandler {
		void onStart();

		void onSuccess(String result);

		void onFailed(int code, String message);

		void onEnd();
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;
	private final BaseClient.Method method;
	/**
	 * Insertion order is kept, so both the query string and the JSON list keys in the order
	 * putParam was called. A repeated key overwrites its value in its original place.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private RequestHandler handler;
	/**
	 * Flag of the most recent request(), shared with that call's main-thread callback.
	 */
	private boolean[] current;

	public SimpleRequest(String url, BaseClient.Method method) {
		this.url = url;
		this.method = method;
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	public void request(Context context, final RequestHandler handler) {
		final boolean[] cancelled = {false};
		current = cancelled;
		// onStart runs synchronously on the calling thread before any network work starts.
		handler.onStart();
		// Serialized here with Gson, so putParam calls made later do not change the request in
		// flight. For GET the JSON is built but not sent.
		final String body = new Gson().toJson(params);
		final String target = method == BaseClient.Method.GET ? url + query() : url;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			// Stays -1 when an exception is thrown before a response code is read, and onFailed
			// then receives -1 with the exception message.
			int code = -1;
			String result;
			try {
				HttpURLConnection conn = BaseClient.open(target, "application/json; charset=utf-8",
						method == BaseClient.Method.POST ? body.getBytes(StandardCharsets.UTF_8) : null);
				try {
					code = conn.getResponseCode();
					// Only a 200 body is read. Any other code reports the HTTP reason phrase as
					// the message, which may be null.
					result = code == HttpURLConnection.HTTP_OK ? BaseClient.read(conn.getInputStream())
							: conn.getResponseMessage();
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				result = String.valueOf(e.getMessage());
			}
			final int status = code;
			final String text = result;
			MAIN.post(() -> {
				if (cancelled[0]) {
					return;
				}
				// Assigned just before use because onSuccess and onFailed forward to this field,
				// which also lets subclasses override those two methods.
				SimpleRequest.this.handler = handler;
				if (status == HttpURLConnection.HTTP_OK) {
					onSuccess(text);
				} else {
					onFailed(status, text);
				}
				handler.onEnd();
			});
		});
	}

	private String query() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// The first pair gets "?" unless the URL already has a query, then "&" after that. For
			// example, url ".../list?a=1" with p=2 and q="x y" gives "&p=2&q=x+y", since
			// URLEncoder turns spaces into "+". A null value becomes the text "null".
			sb.append(sb.length() == 0 ? (url.contains("?") ? "&" : "?") : "&")
					.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** The call in flight (if any) delivers no callbacks. */
	public void cancel(boolean mayInterruptIfRunning) {
		if (current != null) {
			current[0] = true;
		}
	}

	public void onSuccess(String result) {
		handler.onSuccess(result);
	}

	public void onFailed(int code, String message) {
		handler.onFailed(code, message);
	}
}
