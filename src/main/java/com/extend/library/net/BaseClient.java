/*
 * Routes the network work of the shown helpers through one place: open() rewrites the URL with
 * rewriteUrl(), applies the shared timeouts and writes any POST body, and read() drains a response
 * stream into text. The upload helper, the request class, the image loader and the asset reader
 * all go through these two static methods. Changing the host redirect or the timeouts here
 * therefore changes all of them.
 */
package com.extend.library.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * The HTTP side shared by the app's requests. When the system property {@code xlg.server} is
 * set (e.g. {@code http://127.0.0.1:8089}), every URL the app opens goes to that scheme and host,
 * keeping its path and query.
 */
public class BaseClient {

	public enum Method {
		GET, POST
	}

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a call can wait up
	 * to 15 s to connect and again up to 15 s between reads.
	 */
	private static final int TIMEOUT = 15000;

	public static String rewriteUrl(String url) {
		String server = System.getProperty("xlg.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		// Parsing happens only when the property is set; otherwise the URL comes back untouched.
		// URI.create throws IllegalArgumentException on a malformed URL. Scheme, host, port and
		// any fragment of the original are dropped, and only the raw path and query are kept,
		// still percent-encoded.
		URI uri = URI.create(url);
		String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			rest += "?" + uri.getRawQuery();
		}
		// Trailing slashes of the server value are stripped so they do not double the path's
		// leading "/". For example, a server ending in "8089//" plus "/api/list?p=1" gives
		// "...8089/api/list?p=1".
		return server.replaceAll("/+$", "") + rest;
	}

	/**
	 * Opens the URL (through the server setting) with the shared timeouts; a non-null body is
	 * POSTed with its content type.
	 */
	public static HttpURLConnection open(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewriteUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// A null body leaves the connection as the default GET.
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Getting the output stream connects, and the whole body is written and closed before
			// the connection is returned, so callers only read the response afterwards.
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			// Decoding once at the end keeps multi-byte characters intact even when they straddle
			// two 8192-byte reads.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
