package com.zaldavex.library.http;

import com.extend.library.net.BaseClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/** Blocking POST of the JSON text; returns the body of an HTTP 200 answer, throws otherwise. */
	public static String SendRequest(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(BaseClient.rewriteUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(BaseClient.TIMEOUT);
			conn.setReadTimeout(BaseClient.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return BaseClient.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
