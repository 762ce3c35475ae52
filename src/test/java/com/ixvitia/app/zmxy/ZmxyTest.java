/*
 * Robolectric tests of two entries on the tab that MainActivity opens with type 3. zmxy_rk leads
 * to the authorisation web page until the cached profile changes, and then to ZmxyShow with the
 * score. post_parttime leads to PostParttime, whose job must then appear on the jobs tab that type
 * 0 opens. setUp logs in, builds that main screen and clears queued starts, so tap returns only
 * what its own click started.
 */
package com.ixvitia.app.zmxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.schoolunionpurchase.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Zhima credit and posting a part-time job, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ZmxyTest {

	/**
	 * Main screen built by setUp; tap clicks its entries.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 3)).setup();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * Returns the intent the click started, or null if nothing was queued.
	 */
	private Intent tap(int entry) {
		main.get().findViewById(entry).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void unauthorisedGetsTheAuthorisationPageThenTheScore() throws Exception {
		Intent intent = tap(R.id.zmxy_rk);
		assertEquals(Zmxyfen.class.getName(), intent.getComponent().getClassName());
		Zmxyfen auth = Robolectric.buildActivity(Zmxyfen.class, intent).setup().get();
		WebView web = TestSupport.find(auth.getWindow().getDecorView(), WebView.class);
		TestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page URL must carry the token cached at login.
		assertTrue(page.contains("/zmxy/page?token=" + LocalCache.getInstance(auth).getToken()));

		// the user agrees on the credit service's page
		String html;
		// The test fetches the grant URL itself, standing in for the user agreeing on the page;
		// swapping the path keeps the token query.
		try (InputStream in = new URL(page.replace("/zmxy/page", "/zmxy/grant")).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		assertTrue(html.contains("授权成功"));
		// the tab refreshes the profile on this tap and uses it on the next one
		tap(R.id.zmxy_rk);
		// Waits until the profile refreshed by that tap has zmxy_status 2; the intent from that
		// tap is not checked.
		TestSupport.waitUntil(() -> LocalCache.getInstance(auth).getSelfInfo().zmxy_status == 2);
		// This tap uses the refreshed profile and opens ZmxyShow. Its fen extra must equal the
		// cached score, and the score must appear in the grant page.
		intent = tap(R.id.zmxy_rk);
		assertEquals(ZmxyShow.class.getName(), intent.getComponent().getClassName());
		int score = LocalCache.getInstance(auth).getSelfInfo().zmxy_score;
		assertTrue(score > 0 && html.contains(String.valueOf(score)));
		assertEquals(score, intent.getIntExtra("fen", 0));
	}

	@Test
	public void postAPartTimeJob() {
		PostParttime post = Robolectric.buildActivity(PostParttime.class, tap(R.id.post_parttime)).setup().get();
		post.findViewById(R.id.submit).performClick();
		// With every field empty, the title is the first one checked.
		assertEquals("兼职标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.title_input)).setText("图书馆整理助理");
		((EditText) post.findViewById(R.id.salary)).setText("80元/天");
		((EditText) post.findViewById(R.id.worktime)).setText("周六 9:00-17:00");
		((EditText) post.findViewById(R.id.workplace)).setText("海淀区图书馆");
		((EditText) post.findViewById(R.id.content)).setText("整理归还的图书，上架分类。");
		post.findViewById(R.id.submit).performClick();
		// The screen closes only after a successful post, and then the success toast is checked.
		TestSupport.waitUntil(post::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// type 0 opens the jobs tab.
		ActivityController<MainActivity> jobs = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 0)).setup();
		ListView lv = ((PullToRefreshListView) jobs.get().findViewById(R.id.listview)).getRefreshableView();
		// Scans the rows for the posted title and passes only if that row also has the posted
		// workplace. Rows that are not PartTimeModel, such as headers, are skipped.
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < lv.getCount(); i++) {
				Object item = lv.getItemAtPosition(i);
				if (item instanceof PartTimeModel && "图书馆整理助理".equals(((PartTimeModel) item).title)) {
					return "海淀区图书馆".equals(((PartTimeModel) item).workplace);
				}
			}
			return false;
		});
	}
}
