// Stand-in for the Umeng update SDK: finds no update, so it shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Umeng's agent asks its update service and prompts the user when a newer build exists; this
	 * body does neither.
	 */
	public static void update(Context context) {
	}
}
