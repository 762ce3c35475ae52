/*
 * Calls LoginTask's doInBackground directly on the test thread, with no UI, and parses the JSON
 * reply. It expects a zero error code and a non-empty token for the seeded account, and the
 * server's own message for a wrong password.
 */
package com.ixvitia.app.personalcenter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvitia.app.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old API through HttpUtil, as the old login sends it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void seededUserGetsAToken() throws Exception {
		JSONObject result = new JSONObject(new LoginTask(TestSupport.PHONE, TestSupport.PASSWORD, "device", null).doInBackground());
		assertEquals(0, result.getInt("error_code"));
		assertFalse(result.getJSONObject("data").optString("token").isEmpty());
	}

	@Test
	public void wrongPasswordGivesTheServersError() throws Exception {
		JSONObject result = new JSONObject(new LoginTask(TestSupport.PHONE, "wrong-password", "device", null).doInBackground());
		assertEquals("密码错误", result.getString("error_message"));
	}
}
