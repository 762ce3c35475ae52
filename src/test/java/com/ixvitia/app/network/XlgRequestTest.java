/*
 * Drives XlgRequest against the test server and records the handler's callbacks in order. A zero
 * error code reaches onSuccess with the body. A non-zero code reaches onFailed with the server's
 * code and message. A body that cannot be parsed, such as an image, reaches onFailed with -1. In
 * every case start and end bracket the outcome, and every callback must arrive on the main looper.
 */
package com.ixvitia.app.network;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.extend.library.net.BaseClient;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.constants.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XlgRequestTest {

	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Returns only once onEnd has been recorded, so the assertions that follow see the whole
	 * sequence.
	 */
	private void run(XlgRequest request) {
		request.request(null, new XlgRequestHandler() {
			@Override
			public void onStart() {
				record("start");
			}

			@Override
			public void onSuccess(String result) {
				// Records whether the body holds a list field, not the body itself, so the
				// expected sequence stays short.
				record("success " + result.contains("\"list\""));
			}

			@Override
			public void onFailed(int code, String message) {
				record("failed " + code + " " + message);
			}

			@Override
			public void onEnd() {
				record("end");
			}
		});
		TestSupport.waitUntil(() -> calls.contains("end"));
		TestSupport.waitUntil(() -> true);
	}

	private void record(String call) {
		// Fails the test if any callback is delivered off the main thread.
		assertEquals(Looper.getMainLooper(), Looper.myLooper());
		calls.add(call);
	}

	@Test
	public void errorCodeZeroReachesOnSuccess() {
		run(new XlgRequest(UrlConstants.GET_CITY, BaseClient.Method.POST));
		assertEquals(List.of("start", "success true", "end"), calls);
	}

	@Test
	public void nonZeroCodeReachesOnFailedWithTheServersMessage() {
		XlgRequest request = new XlgRequest(UrlConstants.ACTION_LOGIN, BaseClient.Method.POST);
		request.putParam("telephone", TestSupport.PHONE);
		request.putParam("password", "wrong-password");
		run(request);
		assertEquals(List.of("start", "failed 1 密码错误", "end"), calls);
	}

	@Test
	public void unreadableBodyReachesOnFailedMinusOne() {
		run(new XlgRequest(UrlConstants.IMAGE_SERVER + "/logo.png", BaseClient.Method.GET));
		assertEquals(List.of("start", "failed -1 未知错误", "end"), calls);
	}
}
