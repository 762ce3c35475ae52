/*
 * Keeps only resultStatus from the semicolon-separated result string. For example,
 * "resultStatus={9000};memo={}" gives "9000". Empty input, or input with no such part, leaves the
 * status null.
 */
package com.ixvitia.app.payway.paytreasure;

import android.text.TextUtils;

/**
 * 支付结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={") && resultParam.endsWith("}")) {
				resultStatus = resultParam.substring("resultStatus={".length(), resultParam.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
