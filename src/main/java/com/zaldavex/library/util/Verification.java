package com.zaldavex.library.util;

public class Verification {

	/** An 11-digit number starting with 1. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
