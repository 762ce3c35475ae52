/*
 * Tests the main screen's part-time tab against the test server. It covers the first page of 20
 * and paging by pull gestures, reload from the empty view, the type, region, sort and date
 * filters, banner taps, city change and push. The static helpers read titles from the list
 * adapter, pick from the drop-down popups and the calendar, and wait for a given activity to be
 * queued on the application. PartTimeDetailsTest and PartTimeSearchTest reuse them. Nearly every
 * check waits on a condition because requests finish asynchronously.
 */
package com.ixvitia.app.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.imbryk.viewPager.LoopViewPager;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.ChooseCityActivity;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.activity.WelComeActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.SpecificPartTimeActivity;
import com.ixvitia.app.model.BannerModel;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.practice.PracticeTabTest;
import com.ixvitia.app.push.PushReceiver;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The part-time tab: list and paging, filters, banner, city, push. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeTabTest {

	private Application app;
	/**
	 * Kept so a test can pause, resume or deliver a new intent to the same MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		app = RuntimeEnvironment.getApplication();
	}

	private void openTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		activity = controller.get();
		// The first page holds 20 rows, so 20 titles mean the list request has finished.
		TestSupport.waitUntil(() -> titles(R.id.listview).size() == 20);
		TestSupport.waitForRequests(); // the filters' lists too
	}

	@Test
	public void listPagesWithPulls() {
		openTab();
		// Pulling past the end appends the next page. 25 distinct titles show that five rows were
		// added without duplicates. Pulling from the top then refreshes back to a single page of
		// 20.
		pull(true);
		TestSupport.waitUntil(() -> titles(R.id.listview).size() == 25);
		assertEquals(25, titles(R.id.listview).stream().distinct().count());
		pull(false);
		TestSupport.waitUntil(() -> titles(R.id.listview).size() == 20);
	}

	@Test
	public void failedLoadMoreIsAskedAgain() {
		openTab();
		// The same check runs on the main tab and on SpecificPartTimeActivity, which also starts
		// with 20 rows.
		PracticeTabTest.failedLoadMoreIsAskedAgain((PullToRefreshListView) activity.findViewById(R.id.listview), 25);
		PullToRefreshListView specific = (PullToRefreshListView) Robolectric.buildActivity(SpecificPartTimeActivity.class)
				.setup().get().findViewById(R.id.listview);
		TestSupport.waitUntil(() -> titles(specific).size() == 20);
		PracticeTabTest.failedLoadMoreIsAskedAgain(specific, 25);
	}

	@Test
	public void tapOnTheEmptyListReloadsIt() {
		// The old value is kept so it can be restored before the tap. The failed load must leave
		// the empty view shown, and the tap must then load the normal first page.
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the first load fails
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		activity = controller.get();
		View empty = activity.findViewById(R.id.listview_null);
		TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		System.setProperty("xlg.server", server);
		empty.performClick();
		TestSupport.waitUntil(() -> titles(R.id.listview).size() == 20);
	}

	@Test
	public void filtersNarrowTheList() {
		// A saved location city with coordinates gives the nearest-first sort a position to
		// measure from.
		City here = new City();
		here.setName("北京");
		here.setLatitude(39.9633);
		here.setLongitude(116.3164);
		LocalCache.getInstance(app).saveLocationCity(here);
		openTab();

		// Each pick narrows or reorders the list: type leaves three jobs, region two,
		// nearest-first swaps them and newest-first swaps them back. The chosen label replaces the
		// filter's title text.
		activity.findViewById(R.id.type).performClick();
		pick("家教");
		waitTitles("小学英语陪读", "高中物理一对一辅导", "初中数学家教");
		assertEquals("家教", text(R.id.texttype));
		activity.findViewById(R.id.region).performClick();
		pick("海淀区");
		waitTitles("高中物理一对一辅导", "初中数学家教");
		activity.findViewById(R.id.sort).performClick();
		pick("离我最近");
		waitTitles("初中数学家教", "高中物理一对一辅导");
		activity.findViewById(R.id.sort).performClick();
		pick("最新排序");
		waitTitles("高中物理一对一辅导", "初中数学家教");
		assertEquals("最新排序", text(R.id.textsort));

		// A date six days ahead keeps one job. Cancel in the calendar clears the date filter and
		// restores its label. A date two days ahead matches nothing, leaving an empty adapter and
		// the empty view shown.
		activity.findViewById(R.id.date).performClick();
		pickDates(LocalDate.now().plusDays(6));
		waitTitles("高中物理一对一辅导");
		activity.findViewById(R.id.date).performClick();
		latestPopup().getContentView().findViewById(R.id.cancel).performClick();
		waitTitles("高中物理一对一辅导", "初中数学家教");
		assertEquals("日期", text(R.id.textdate));
		activity.findViewById(R.id.date).performClick();
		pickDates(LocalDate.now().plusDays(2));
		TestSupport.waitUntil(() -> titles(R.id.listview).isEmpty()
				&& activity.findViewById(R.id.listview_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void bannerTapsOpenLinkCategoryJobAndInternship() {
		openTab();
		LoopViewPager pager = (LoopViewPager) activity.findViewById(R.id.loopViewPager);
		// The banner adapter is set once its request returns. Four items are expected, one for
		// each kind of link tapped below.
		TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

		// Banner 0 opens a web link with ACTION_VIEW, banner 1 a category in
		// SpecificPartTimeActivity, banner 2 job 5 and banner 3 an internship. The last two are
		// awaited with waitStarted rather than read from the queue straight away.
		tapBanner(pager, 0, "暑期兼职季");
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.campusjobs.example/act/summer.html", link.getDataString());

		tapBanner(pager, 1, "家教专区");
		Intent category = shadowOf(app).getNextStartedActivity();
		assertEquals(SpecificPartTimeActivity.class.getName(), category.getComponent().getClassName());
		SpecificPartTimeActivity specific = Robolectric.buildActivity(SpecificPartTimeActivity.class, category).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) specific.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("小学英语陪读", "高中物理一对一辅导", "初中数学家教"), titles(list));

		tapBanner(pager, 2, "车展礼仪高薪招募");
		Intent job = waitStarted(PartTimeDetailsActivity.class);
		assertEquals("5", ((PartTimeModel) job.getParcelableExtra("partTime")).id);

		tapBanner(pager, 3, "星河科技实习生招聘");
		Intent internship = waitStarted(PracticeDetailsActivity.class);
		assertEquals("Java开发实习生", ((PracticeModel) internship.getParcelableExtra("Practice")).title);
	}

	@Test
	public void chosenCityReloadsTheTab() {
		openTab();
		activity.findViewById(R.id.city).performClick();
		Intent choose = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
		// MainActivity is paused while the city chooser runs and resumed after it finishes. The
		// city label, list and region choices are then checked for the new city.
		controller.pause();
		ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
		ListView cities = (ListView) chooser.findViewById(R.id.listview);
		clickRow(cities, "上海");
		assertTrue(chooser.isFinishing());
		controller.resume();

		assertEquals("上海", text(R.id.city));
		waitTitles("徐汇商场促销", "浦东展会礼仪", "复旦周边家教");
		activity.findViewById(R.id.region).performClick();
		ListView areas = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
		// The region popup lists the new city's districts after the leading "all" entry, once its
		// request has returned.
		TestSupport.waitUntil(() -> Arrays.asList("全部", "徐汇区", "浦东新区").equals(rows(areas)));
	}

	@Test
	public void pushOpensTheJobThroughTheLauncher() {
		// A push model that, as the assertions show, opens job 5.
		BannerModel model = new BannerModel();
		model.url_type = 6;
		model.link_id = "5";
		app.sendBroadcast(new Intent(PushReceiver.INTENT_PUSH).putExtra("model", model));
		// Idling the main looper delivers the broadcast before the queued intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// With no task running, the push goes through WelComeActivity, which hands on to
		// MainActivity, which then opens the job.
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(WelComeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelComeActivity.class, launch).setup().get();
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, main).setup().visible();
		Intent job = waitStarted(PartTimeDetailsActivity.class);
		assertEquals("国贸车展礼仪", ((PartTimeModel) job.getParcelableExtra("partTime")).title);

		// while the app runs on the Q&A tab, a push brings the part-time tab back and opens the job
		controller.get().findViewById(R.id.tab_qa).performClick();
		// A fake running task with MainActivity on top sends the push straight to MainActivity.
		// newIntent delivers it, which opens job 5 and selects the part-time tab again.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		app.sendBroadcast(new Intent(PushReceiver.INTENT_PUSH).putExtra("model", model));
		shadowOf(Looper.getMainLooper()).idle();
		Intent running = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), running.getComponent().getClassName());
		controller.newIntent(running);
		assertEquals("5", ((PartTimeModel) waitStarted(PartTimeDetailsActivity.class).getParcelableExtra("partTime")).id);
		assertTrue(controller.get().findViewById(R.id.tab_parttime).isSelected());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<String> titles(int id) {
		return titles((PullToRefreshListView) activity.findViewById(id));
	}

	/**
	 * Unwraps the HeaderViewListAdapter so counts and indexes cover only the data rows, each a
	 * PartTimeModel.
	 */
	static List<String> titles(PullToRefreshListView ptr) {
		ListAdapter a = ptr.getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) r.add(((PartTimeModel) a.getItem(i)).title);
		return r;
	}

	private void waitTitles(String... expected) {
		TestSupport.waitUntil(() -> titles(R.id.listview).equals(Arrays.asList(expected)));
	}

	static PopupWindow latestPopup() {
		// Asserts that the popup is showing, so a helper never acts on one that has closed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Builds each row's view to read its text field, so the items can be of any type.
	 */
	static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.text)).getText().toString());
		}
		return r;
	}

	/** Taps the row with that name, once the list's request has brought it. */
	static void clickRow(ListView lv, String name) {
		TestSupport.waitUntil(() -> rows(lv).contains(name));
		int i = rows(lv).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** Picks an entry of the drop-down list that is showing. */
	static void pick(String name) {
		clickRow((ListView) latestPopup().getContentView().findViewById(R.id.listview), name);
	}

	/** Marks the dates in the calendar that is showing (moving to their month) and confirms. */
	static void pickDates(LocalDate... dates) {
		View root = latestPopup().getContentView();
		for (LocalDate date : dates) {
			// Pages forward up to 12 months until a cell tagged with the date's ISO form exists.
			// If it never appears, the click below fails the test.
			for (int i = 0; root.findViewWithTag(date.toString()) == null && i < 12; i++) {
				root.findViewById(R.id.next).performClick();
			}
			root.findViewWithTag(date.toString()).performClick();
		}
		// A single confirm after all dates are marked applies them together.
		root.findViewById(R.id.ok).performClick();
	}

	static Intent waitStarted(Class<?> screen) {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the lambda keep the match across polls.
		Intent[] started = new Intent[1];
		TestSupport.waitUntil(() -> {
			// Each poll takes one queued start and drops any that are not for the wanted screen.
			// The wanted intent is returned and no longer queued.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return started[0];
	}

	private void tapBanner(LoopViewPager pager, int index, String title) {
		// Jumps without animation and lets 50 ms pass so the pager lays out its pages. The page is
		// then found by its content description rather than its index.
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(pager.getChildAt(i).getContentDescription())) {
				pager.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no banner " + title);
	}

	/** Drags the list past its end (up) or its start (down), as a finger would. */
	private void pull(boolean up) {
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.listview);
		ListView lv = ptr.getRefreshableView();
		// Scrolls to the second-to-last row or the first row, so the list is at the edge the drag
		// starts from.
		lv.setSelection(up ? lv.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Sends a down at the centre, twenty moves 10 ms and 30 px apart (600 px in all), and an
		// up at 300 ms. The drag goes upward for load-more and downward for refresh.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, dy = up ? -30 : 30;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy * 20, 0));
	}
}
