/*
 * Tests the settings screens and the me tab of MainActivity, which setUp opens with extra type 3
 * after logging in. open taps an entry on the tab, checks which activity it started and builds it,
 * while post and messages reach the server through HttpUtil and count list rows without headers
 * and footers. The tests cover the version text, the about link and logout, and changing the
 * password with a texted code and then logging in with it. They also cover the feedback length
 * rule, clearing the message badge after reading, and retrying a failed load-more of messages.
 */
package com.ixvitia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.activity.WebActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.personalcenter.activity.ChangePasswordActivity;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.app.practice.PracticeTabTest;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.http.HttpUtil;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings (version, about, password, feedback, log out) and the messages of the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Held as a controller so tests can pause and resume the tab.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		// blank the cached name, so the "me" tab's own profile load can be seen to end
		LocalCache cache = LocalCache.getInstance(RuntimeEnvironment.getApplication());
		SelfInfo info = cache.getSelfInfo();
		info.name = "";
		cache.saveSelfInfo(info);
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 3)).setup();
	}

	/** Taps an entry of the "me" tab and opens the screen it starts. */
	private <T extends android.app.Activity> T open(int entry, Class<T> type) {
		main.get().findViewById(entry).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Checking the component class first makes a wrong entry id fail here rather than later in
		// the build.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void versionAboutAndLogout() {
		// the tab's own profile load ends before the log out
		TestSupport.waitUntil(() -> "张小明".equals(LocalCache.getInstance(main.get()).getSelfInfo().name));
		SettingsActivity settings = open(R.id.settings, SettingsActivity.class);
		assertEquals("当前版本号:1.0 Build:1", ((TextView) settings.findViewById(R.id.versionname)).getText().toString());
		settings.findViewById(R.id.about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于", about.getStringExtra("title"));
		assertTrue(about.getStringExtra("url").endsWith("/about/wap_index.html"));

		settings.findViewById(R.id.logout).performClick();
		// Logout may start the login screen only after a request, so the test waits until an
		// intent is queued before taking it.
		TestSupport.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Both flags clear the back stack, so the login screen starts a fresh task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		LocalCache cache = LocalCache.getInstance(settings);
		// Logout empties the token and the cached phone.
		assertTrue(cache.getToken().isEmpty());
		assertNull(cache.getSelfInfo().telephone);
	}

	@Test
	public void changePasswordWithSmsCode() {
		SettingsActivity settings = open(R.id.settings, SettingsActivity.class);
		settings.findViewById(R.id.changepwd).performClick();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		EditText phone = change.findViewById(R.id.phone);
		// The phone comes from the logged-in user and cannot be edited.
		assertEquals(TestSupport.PHONE, phone.getText().toString());
		assertFalse(phone.isEnabled());
		change.findViewById(R.id.hqyzm).performClick();
		TestSupport.waitUntil(() -> "验证码已经发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) change.findViewById(R.id.yzm)).setText(StandInServer.lastCode(TestSupport.PHONE));
		((EditText) change.findViewById(R.id.password)).setText("changed99");
		change.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the new password must finish the login screen, which proves the server
		// stored it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.password)).setText("changed99");
		login.findViewById(R.id.login).performClick();
		TestSupport.waitUntil(login::isFinishing);
	}

	@Test
	public void feedbackCountsWordsAndRefusesShortText() {
		SettingsActivity settings = open(R.id.settings, SettingsActivity.class);
		settings.findViewById(R.id.feedback).performClick();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		EditText text = suggest.findViewById(R.id.reason);
		View submit = suggest.findViewById(R.id.submit);
		text.setText("太短了");
		// The counter shows characters left: three typed out of 100 leaves 97, and text that short
		// keeps submit disabled.
		assertEquals("97", ((TextView) suggest.findViewById(R.id.wordcount)).getText().toString());
		assertFalse(submit.isEnabled());
		text.setText("希望能增加按地铁线路筛选兼职的功能，谢谢！");
		// The longer text passes the minimum length and enables submit.
		assertTrue(submit.isEnabled());
		submit.performClick();
		TestSupport.waitUntil(suggest::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readingMessagesClearsTheBadge() {
		View badge = main.get().findViewById(R.id.newmsg);
		TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE
				&& "张小明".equals(LocalCache.getInstance(main.get()).getSelfInfo().name));
		// the tab may still be asking for the new-message status: let that answer arrive first
		long settled = System.currentTimeMillis() + 1000;
		// A fixed one-second pause is used because nothing visible signals that answer.
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
		MessageListActivity messages = open(R.id.notify, MessageListActivity.class);
		ListView lv = ((PullToRefreshListView) messages.findViewById(R.id.listview)).getRefreshableView();
		// The three messages are the ones seeded for this user.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("系统通知", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("完善个人资料可以提高报名成功率哦。", ((TextView) row.findViewById(R.id.content)).getText().toString());

		// Pausing and resuming makes the tab check the new-message status again, and after the
		// list was opened it reads false.
		main.pause().resume();
		TestSupport.waitUntil(() -> badge.getVisibility() != View.VISIBLE);
		assertFalse(LocalCache.getInstance(messages).getNewMsgStatus());
	}

	/** Posts to the stand-in server and answers the reply's data. */
	private static JSONObject post(String path, JSONObject params) throws Exception {
		return new JSONObject(HttpUtil.SendRequest("http://api.app.example" + path, params.toString())).optJSONObject("data");
	}

	private static int messages(ListView lv) {
		// The pull-to-refresh list's header and footer views are subtracted, so only message rows
		// are counted.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void aFailedMoreMessagesPullIsAskedForAgain() throws Exception {
		// another user answers 20 questions of the seeded user: 23 messages, two pages
		String token = LocalCache.getInstance(main.get()).getToken(), other = "13900000001";
		// Sending a code first lets registration use the code the server generated for that phone.
		post("/user/v2/send", new JSONObject().put("telephone", other));
		post("/user/v2/register", new JSONObject().put("telephone", other).put("password", "654321").put("code", StandInServer.lastCode(other)));
		String answerer = post("/user/v2/login", new JSONObject().put("telephone", other).put("password", "654321")).getString("token");
		for (int i = 1; i <= 20; i++) {
			// The question id from each reply lets the other user answer it, which gives the
			// seeded user one message per answer.
			int id = post("/zhihu/v2/question", new JSONObject().put("token", token).put("title", "问题" + i)).getInt("id");
			post("/zhihu/v2/answer", new JSONObject().put("token", answerer).put("id", id).put("content", "回答" + i));
		}
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().visible().get();
		PullToRefreshListView list = messages.findViewById(R.id.listview);
		// A page holds 20 messages, so three are left for the second page.
		TestSupport.waitUntil(() -> messages(list.getRefreshableView()) == 20);
		// Waiting for outstanding requests keeps them away from the closed port set next.
		TestSupport.waitForRequests();

		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the second page fails
		PracticeTabTest.pullUp(list);
		TestSupport.waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring right after the toast lets the next pull reach the server; the list must ask
		// for the same page again, ending with all 23.
		System.setProperty("xlg.server", server);
		PracticeTabTest.pullUp(list);
		TestSupport.waitUntil(() -> messages(list.getRefreshableView()) == 23);
	}
}
