/*
 * Builds a one-part multipart body in memory and posts it through BaseClient.open(). Every failure
 * comes back as an empty string rather than an exception.
 */
package com.extend.library.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class FileImageUpload {

	/** Blocking multipart/form-data POST of the picture as JPEG in field "file"; the body, or "" on failure. */
	public static String uploadFile(Bitmap bitmap, String url) {
		// The boundary is made unique per call from the clock, in milliseconds.
		String boundary = "----xlg" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// JPEG at quality 90 is streamed straight into the body between the part header and
			// the closing boundary. The closing boundary ends with "--" to mark the last part.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, body);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection conn = BaseClient.open(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				return BaseClient.read(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception ends here as "". That includes NetworkOnMainThreadException when
			// called on the main thread, and the failure from a null bitmap.
			return "";
		}
	}
}
