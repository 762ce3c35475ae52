// Stand-in for the Alipay SDK's PayTask (billing): every payment answers unpaid (cancelled, 6001);
// only a test's own call to answerPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	/**
	 * The activity is ignored; the real SDK pays through its own screens.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only; main code never calls this. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
