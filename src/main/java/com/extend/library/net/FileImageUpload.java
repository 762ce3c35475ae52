package com.extend.library.net;

import android.graphics.Bitmap;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileImageUpload {

	/** Blocking multipart/form-data POST of the picture as JPEG in field "file"; the body, or "" on failure. */
	public static String uploadFile(Bitmap bitmap, String url) {
		String boundary = "----xlg" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BaseClient.rewriteUrl(url)).openConnection();
			try {
				conn.setConnectTimeout(BaseClient.TIMEOUT);
				conn.setReadTimeout(BaseClient.TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
				out.close();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				return BaseClient.read(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
