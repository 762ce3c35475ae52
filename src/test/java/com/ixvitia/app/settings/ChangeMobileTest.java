/*
 * Tests two phone flows against the server TestSupport starts. ChangeMobileActivity is reached
 * from the profile for a result: it sends a code, counts down, refuses a wrong code, then stores
 * the new number on the screen, in the cache and on the server. ChangePhoneActivity checks its
 * inputs before sending, blocks a second code during the countdown and, once the texted code is
 * typed, sends the password entered in step one. StandInServer.lastCode reads the code the server
 * generated for a phone, so the test can type it.
 */
package com.ixvitia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.http.HttpUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	@Test
	public void changeThePhoneNumberWithTheTextedCode() {
		String phone = "13900139000";
		SelfInfoActivity a = SelfInfoTest.open();
		a.findViewById(R.id.changephone).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// 1005 is the request code the profile uses for this screen, and the result is handed back
		// under it later.
		assertEquals(1005, started.requestCode);
		ChangeMobileActivity c = Robolectric.buildActivity(ChangeMobileActivity.class, started.intent).setup().get();
		TextView send = (TextView) c.findViewById(R.id.hqyzm);
		((EditText) c.findViewById(R.id.phone)).setText(phone);
		send.performClick();
		TestSupport.waitUntil(() -> "验证码已经发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The countdown starts at 60 and ticks once a second on the main looper: one idle second
		// shows 59, and 60 more end it with the resend label and the button enabled again.
		assertEquals("60s", send.getText().toString());
		assertFalse(send.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59s", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled());

		((EditText) c.findViewById(R.id.phone_new)).setText(TestSupport.PASSWORD);
		((EditText) c.findViewById(R.id.yzm)).setText("0000");
		// The server must refuse a wrong code with a combined two-line toast, and the screen must
		// stay open.
		c.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(() -> "电话号码修改失败\n验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) c.findViewById(R.id.yzm)).setText(StandInServer.lastCode(phone));
		c.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(c::isFinishing);
		assertEquals("电话号码修改成功", ShadowToast.getTextOfLatestToast());

		// Handing the result back makes the profile show the new number, which must also be in the
		// local cache and on the server.
		shadowOf(a).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(phone, SelfInfoTest.text(a, R.id.phone));
		assertEquals(phone, LocalCache.getInstance(RuntimeEnvironment.getApplication()).getSelfInfo().telephone);
		assertEquals(phone, SelfInfoTest.serverInfo().telephone);
	}

	@Test
	public void changePhoneStepsSendTheStepOnePasswordOnceTheCodeIsIn() throws Exception {
		ChangePhoneActivity c = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		EditText phone = c.findViewById(R.id.phone);
		EditText code = c.findViewById(R.id.yzm);
		TextView send = c.findViewById(R.id.hqyzm);
		phone.setText(TestSupport.PHONE);
		code.setText(TestSupport.PASSWORD);
		c.findViewById(R.id.complete).performClick();
		// Completing before a code has been sent clears the code field instead of sending
		// anything.
		assertEquals("", code.getText().toString());

		phone.setText(TestSupport.PHONE);
		send.performClick();
		assertFalse(send.isEnabled()); // no second code and countdown while this one runs
		TestSupport.waitUntil(() -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 61 seconds covers the whole 60-second countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled());

		c.findViewById(R.id.complete).performClick();
		// An empty code is refused locally; after waiting for requests, zero hits on the password
		// path show that nothing went out.
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		TestSupport.waitForRequests();
		assertEquals(0, StandInServer.hits("/web/home/user/change_password"));
		code.setText(StandInServer.lastCode(TestSupport.PHONE));
		c.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(c::isFinishing);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		// the password sent is the one of step 1, not the code
		String login = HttpUtil.SendRequest("http://api.app.example/user/v2/login",
				new JSONObject().put("telephone", TestSupport.PHONE).put("password", TestSupport.PASSWORD).toString());
		// An error code of 0 on login with the step-one password proves the server stored it; the
		// reply becomes the assertion message if it is not.
		assertTrue(login, login.contains("\"error_code\":0"));
	}
}
