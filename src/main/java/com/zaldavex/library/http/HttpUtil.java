package com.zaldavex.library.http;

import com.extend.library.net.BaseClient;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpUtil {

	/** Blocking POST of the JSON text; returns the body of an HTTP 200 answer, throws otherwise. */
	public static String SendRequest(String url, String json) throws IOException {
		HttpURLConnection conn = BaseClient.open(url, "application/json; charset=utf-8", json.getBytes("UTF-8"));
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return BaseClient.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
