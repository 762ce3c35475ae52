package com.ixvitia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Issue 3: the launcher, the login and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static Intent launch() {
		WelComeActivity launcher = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Rows of a tab's list (without the list's header rows). */
	private static int rows(MainActivity main, int page) {
		View view = main.getSupportFragmentManager().findFragmentByTag("page" + page).getView();
		ListAdapter adapter = ((PullToRefreshListView) view.findViewById(R.id.listview)).getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter == null ? 0 : adapter.getCount();
	}

	/** Requests that reached the server on that path, once those in flight have had time to arrive. */
	private static int settledHits(String path) throws InterruptedException {
		Thread.sleep(300);
		return StandInServer.hits(path);
	}

	@Test
	public void newUserIsLedToTheLogin() {
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void cachedTokenOpensThePartTimeTabWithTheCitysJobs() {
		TestSupport.login();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.findViewById(R.id.tab_parttime).isSelected());
		TestSupport.waitUntil(() -> rows(main, 0) > 0);
		assertEquals(20, rows(main, 0));
		View page = main.getSupportFragmentManager().findFragmentByTag("page0").getView();
		assertEquals("北京", ((TextView) page.findViewById(R.id.city)).getText().toString());
	}

	@Test
	public void loginIsOfferedOnlyWhenPhoneAndPasswordAreFilled() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.login);
		((EditText) login.findViewById(R.id.phone)).setText(TestSupport.PHONE);
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		assertTrue(button.isEnabled());
	}

	@Test
	public void malformedPhoneAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText("1380013");
		((EditText) login.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		assertEquals("请您输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.phone)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login).performClick();
		TestSupport.waitUntil(() -> "登录失败密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", LocalCache.getToken());
	}

	@Test
	public void seededUserLogsInAndTheMainScreenOpens() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(TestSupport.PHONE);
		((EditText) login.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		LocalCache cache = LocalCache.getInstance(login);
		// The server's city list, not the asset's (which has no capitals).
		TestSupport.waitUntil(() -> login.isFinishing() && !cache.getExperence(1).isEmpty() && !cache.getExperence(3).isEmpty()
				&& "B".equals(cache.getCityList().get(0).getFirstName()));
		assertFalse(LocalCache.getToken().isEmpty());
		assertEquals(TestSupport.PHONE, cache.getUserInfo().getTelPhone());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachTabLoadsItsListWhenShown() throws InterruptedException {
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_practice).performClick();
		TestSupport.waitUntil(() -> rows(main, 1) > 0);
		assertEquals(1, settledHits("/zsx/v2/list"));
		main.findViewById(R.id.tab_qa).performClick();
		TestSupport.waitUntil(() -> rows(main, 2) > 0);
		int info = StandInServer.hits("/user/v2/info");
		main.findViewById(R.id.tab_user).performClick();
		View user = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
		TestSupport.waitUntil(() -> "张小明".equals(((TextView) user.findViewById(R.id.nickname)).getText().toString()));
		assertEquals(info + 1, settledHits("/user/v2/info"));
		// The seeded user has unread messages: the tab's badge shows.
		TestSupport.waitUntil(() -> main.findViewById(R.id.newmsg).getVisibility() == View.VISIBLE);
		assertEquals(3, main.OnSyncAction(3, -3, null).getInt("page"));
	}
}
