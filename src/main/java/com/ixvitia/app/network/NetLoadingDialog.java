/*
 * Reference-counts loading requests per activity. The first Show creates and shows a
 * non-cancelable dialog, later Shows only raise the count, and each Dismiss lowers it until the
 * last one closes the dialog. Weak keys let a finished activity be collected along with its
 * entries. Show ignores non-activity contexts and finishing or destroyed activities, so the
 * matching Dismiss finds no count and returns.
 */
package com.ixvitia.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** One modal progress dialog per activity, shown while at least one Show is not yet dismissed. */
public class NetLoadingDialog {

	private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();
	private static final Map<Context, Integer> counts = new WeakHashMap<Context, Integer>();

	public static void Show(Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
			return;
		}
		Integer count = counts.get(context);
		counts.put(context, count == null ? 1 : count + 1);
		if (count == null) {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setCancelable(false);
			dialog.show();
			dialogs.put(context, dialog);
		}
	}

	public static void Dismiss(Context context) {
		Integer count = context == null ? null : counts.get(context);
		if (count == null) {
			return;
		}
		if (count > 1) {
			counts.put(context, count - 1);
			return;
		}
		counts.remove(context);
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
			dialog.dismiss();
		}
	}
}
