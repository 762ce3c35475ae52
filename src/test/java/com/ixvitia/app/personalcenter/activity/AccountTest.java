/*
 * Runs the account screens reached from login against the local server: registering with an SMS
 * code, replacing a forgotten password, and the login screen's agreement and back links.
 * requestCode types a phone, asks for a code, waits for the sent toast and then reads the code
 * back from the server, so no test has to guess it. loginWith builds a fresh login screen for each
 * attempt. Results are checked through toasts, LocalCache and the intents each screen starts.
 */
package com.ixvitia.app.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.activity.WebActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.settings.SelfInfoActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register, forgotten password and the login screen's back and agreement links. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for a code on a screen with phone/hqyzm and returns the code the server sent. */
	private static String requestCode(Activity a, String phone) {
		type(a, R.id.phone, phone);
		a.findViewById(R.id.hqyzm).performClick();
		// Waiting on the sent toast before reading lastCode keeps the read from running ahead of
		// the request.
		TestSupport.waitUntil(() -> "验证码已经发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return StandInServer.lastCode(phone);
	}

	private static LoginActivity loginWith(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void registerWithSmsCodeThenLogsInToMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.registered).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();
		String phone = "13512345678";
		String code = requestCode(reg, phone);
		// While counting down, the button is disabled and its text ends in the resend suffix.
		// After 61 seconds of looper time it shows the resend label and is enabled again.
		TextView hqyzm = reg.findViewById(R.id.hqyzm);
		assertFalse(hqyzm.isEnabled());
		assertTrue(hqyzm.getText().toString().endsWith("s重发"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", hqyzm.getText().toString());
		assertTrue(hqyzm.isEnabled());

		type(reg, R.id.password, "abc12345");
		// Picks a code that is sure to differ from the real one: 000000, unless the server sent
		// 000000, in which case 111111.
		type(reg, R.id.yzm, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.complete).performClick();
		// A wrong code gives the failure toast with the reason on a second line, and the screen
		// stays open.
		TestSupport.waitUntil(() -> ("注册失败\n验证码错误").equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.yzm, code);
		reg.findViewById(R.id.complete).performClick();
		// The screen starts MainActivity once registration and login finish, so the wait is on a
		// started intent rather than a toast.
		TestSupport.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent main = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(LocalCache.getInstance(reg).getToken().isEmpty());
		assertEquals(phone, LocalCache.getInstance(reg).getSelfInfo().telephone);

		// started once the login's six loads are in: the server's profile, the older screens' User
		LocalCache cache = LocalCache.getInstance(reg);
		// The older screens' User carries the same token, and a new account's profile name is
		// empty.
		assertEquals(cache.getToken(), cache.getUserInfo().getToken());
		assertEquals("", cache.getSelfInfo().name);
		// Once every request has settled, nothing further has been started, so MainActivity was
		// opened only once.
		TestSupport.waitForRequests();
		assertNull(shadowOf(reg).getNextStartedActivity());
		// the me tab's portrait and edit open the new user's profile
		MainActivity me = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 3)).setup().get();
		// Type 3 opens the me tab, and its portrait opens SelfInfoActivity.
		me.findViewById(R.id.portrait).performClick();
		assertEquals(SelfInfoActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.edit).performClick();
		SelfInfoActivity profile = Robolectric.buildActivity(SelfInfoActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		// The profile shows a dialog while it loads. Once that dialog closes, a new user's sex
		// reads male.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.id.male, ((RadioGroup) profile.findViewById(R.id.sex)).getCheckedRadioButtonId());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot_password).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
		// The codes go to the seeded account's phone, whose password this test then replaces.
		String code = requestCode(forgot, TestSupport.PHONE);
		type(forgot, R.id.yzm, code);
		type(forgot, R.id.password, "newpass88");
		forgot.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(forgot::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The old password is refused with the server's reason and the login screen stays open.
		// The new password finishes that screen.
		LoginActivity old = loginWith(TestSupport.PHONE, TestSupport.PASSWORD);
		TestSupport.waitUntil(() -> "登录失败密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.isFinishing());
		LoginActivity fresh = loginWith(TestSupport.PHONE, "newpass88");
		TestSupport.waitUntil(fresh::isFinishing);
		// the main screen opens once, after the profile has loaded
		assertEquals("张小明", LocalCache.getInstance(fresh).getSelfInfo().name);
		assertEquals(MainActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
		TestSupport.waitForRequests();
		assertNull(shadowOf(fresh).getNextStartedActivity());
	}

	@Test
	public void loginScreenBackAndAgreement() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The agreement link opens WebActivity with its title and a URL ending in the agreement
		// path.
		login.findViewById(R.id.xieyi).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("《用户注册协议》", web.getStringExtra("title"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView view = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/web/index.php/Zjz/User/xieyi_app"));

		// Back starts MainActivity on tab 0 as a new, cleared task and finishes login, so no
		// earlier screens stay beneath it.
		login.findViewById(R.id.back).performClick();
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("type", -1));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
		assertTrue(login.isFinishing());
	}
}
