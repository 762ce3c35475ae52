/*
 * Downloads a picture on the shared AsyncTask pool and shows it on the main thread, unless the
 * view was asked for another URL in the meantime. Nothing is cached, so every call downloads
 * again.
 */
package com.extend.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.extend.library.net.BaseClient;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapLoader {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The last URL asked for each view, so a late image does not land in a reused row. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/** Shows the placeholder (if any), then the picture at an absolute http(s) URL once loaded. */
	public static void displayImage(Context context, final String url, final ImageView imageView, int placeholderResId) {
		// A resource id of 0 means no placeholder, and the view keeps whatever it showed before.
		if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		}
		// Recorded before the URL check, so even a null or non-http URL supersedes an older load
		// still running for this view. The map is read and written only on the main thread.
		pending.put(imageView, url);
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = BaseClient.open(url, null, null).getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// Connection and decode errors are dropped silently, and the placeholder stays.
				return;
			}
			final Bitmap loaded = bitmap;
			MAIN.post(() -> {
				// For example, a reused row asked for A and then B: when A arrives the map holds
				// B, so A is discarded. A null result from a failed decode is ignored too.
				if (loaded != null && url.equals(pending.get(imageView))) {
					imageView.setImageBitmap(loaded);
				}
			});
		});
	}
}
