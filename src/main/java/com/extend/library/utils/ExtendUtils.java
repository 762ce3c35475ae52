/*
 * Static helpers for the soft keyboard, for date and number formatting, for checking whether
 * dialer and SMS apps exist, and for reading asset text through BaseClient.read().
 */
package com.extend.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.extend.library.net.BaseClient;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExtendUtils {

	/** Hides the soft keyboard. */
	public static void closeImm(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's window token is used so the keyboard is still
		// hidden.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the soft keyboard for the focused field. */
	public static void openImm(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without a focused view, the window is asked to show the keyboard once it gains input
			// focus.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	public static String formatDate(long millis, String pattern) {
		// A new formatter is made per call, since SimpleDateFormat is not thread-safe. millis is
		// epoch time, shown in the default locale and time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** The number rounded half up to the given decimals, e.g. (2.46, 1) gives "2.5". */
	public static String formatDoubleNumber(double value, int decimals) {
		// BigDecimal.valueOf goes through the shortest decimal text of the double, so 2.675 with 2
		// decimals gives "2.68". Extra decimals are padded, so (2, 2) gives "2.00". Negative
		// decimals round left of the point, so (1234.5, -2) gives "1200".
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/** Whether the date lies on a day after today. */
	public static boolean checkDateIsAfterToday(Date date) {
		// Midnight at the start of tomorrow, in the default time zone. A date exactly at that
		// instant counts as after today; one at 23:59 today does not.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		return !date.before(tomorrow.getTime());
	}

	public static boolean isPhoneAppExist(Context context) {
		// True when some app can handle a dial intent. The empty tel: number only serves to match
		// handlers.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")).resolveActivity(context.getPackageManager()) != null;
	}

	public static boolean isSmsAppExist(Context context) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).resolveActivity(context.getPackageManager()) != null;
	}

	/** Opens the SMS app with the number and text filled in. */
	public static void sendSMS(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		// Throws ActivityNotFoundException when no app handles the intent, so check isSmsAppExist
		// first. No new-task flag is set, so the context should be an Activity.
		context.startActivity(intent);
	}

	/** The text of an asset file, or null if it cannot be read. */
	public static String readAssertResource(Context context, String name) {
		try {
			// read() closes the asset stream. A missing file throws, and the result is null.
			return BaseClient.read(context.getAssets().open(name));
		} catch (Exception e) {
			return null;
		}
	}
}
