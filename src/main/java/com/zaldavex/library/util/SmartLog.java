package com.zaldavex.library.util;

import android.util.Log;

public class SmartLog {

	public static void w(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
