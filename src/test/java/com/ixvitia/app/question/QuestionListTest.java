/*
 * Drives the Q&A tab of MainActivity under Robolectric against the server TestSupport starts,
 * after a login before each test. Helpers open the tab and reach the QuestionListAdapter behind
 * the pull-to-refresh list's header wrapper. They also simulate finger drags, and failingPull
 * points the app's server property at a closed port for one pull, then puts it back. The tests
 * check paging and pull modes on both lists, that the tip popup shows only once, that a question
 * asked in AskActivity appears after the tab resumes, and that the ask form validates its title.
 */
package com.ixvitia.app.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.QuestionListResponse;
import com.ixvitia.app.question.adapter.QuestionListAdapter;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.http.HttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Q&A tab: hot and recommended lists, paging, the tip card, reload after asking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	/**
	 * Extra type 2 is what these tests pass to land on the Q&A tab; setup runs the activity
	 * through create, start and resume.
	 */
	static ActivityController<MainActivity> qaTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup();
	}

	/**
	 * The pull-to-refresh list adds header and footer views, so the ListView holds a
	 * HeaderViewListAdapter that must be unwrapped to reach the question adapter.
	 */
	static QuestionListAdapter adapter(PullToRefreshListView list) {
		return (QuestionListAdapter) ((HeaderViewListAdapter) ((ListView) list.getRefreshableView()).getAdapter()).getWrappedAdapter();
	}

	static String title(QuestionListAdapter adapter, int position) {
		return ((QuestionListResponse.QuestionItem) adapter.getItem(position)).question.title;
	}

	/** Drags the list as a finger would: down from the top, or up at the end of the list. */
	static void pull(PullToRefreshListView list, boolean fromEnd) {
		ListView view = list.getRefreshableView();
		if (fromEnd) {
			// Selecting the last data row (count minus footers minus one) scrolls the list to its
			// end, so an upward drag counts as pulling from the end.
			view.setSelection(view.getCount() - view.getFooterViewsCount() - 1);
		}
		// Re-measuring and laying out at the current size makes the selection take effect before
		// the touch events arrive.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		// Twelve moves of 30 pixels drag 360 pixels from the middle: upward when pulling from the
		// end, downward otherwise.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = fromEnd ? -30 : 30;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		// The release lands at the last move's position, and the pull then starts a refresh or
		// load-more request depending on direction.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x, y + step * 12, 0));
	}

	/** A pull whose request finds no server: waits for the failure's toast and its spinner to end. */
	static void failingPull(PullToRefreshListView list, boolean fromEnd, String toast) {
		// The property is global, so it is kept here and restored once the failed request is done;
		// any request sent in between would fail too.
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers
		pull(list, fromEnd);
		TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Waiting for outstanding requests before restoring the server keeps the failing request
		// from reaching the working one.
		TestSupport.waitForRequests();
		System.setProperty("xlg.server", server);
		assertFalse(list.isRefreshing());
	}

	@Test
	public void hotAndRecommendedListsPageAndTheTipShowsOnce() throws Exception {
		String token = LocalCache.getInstance(null).getToken();
		// Posting 15 questions fills the lists past one page of 20.
		for (int i = 1; i <= 15; i++) {
			HttpUtil.SendRequest("http://api.campus-qa.example/zhihu/v2/question",
					new JSONObject().put("title", "问题" + i).put("content", "").put("token", token).toString());
		}
		MainActivity main = qaTab().get();
		PullToRefreshListView list = main.findViewById(R.id.listview);
		QuestionListAdapter adapter = adapter(list);
		// The first page holds 20 rows, and both pull directions are allowed while more pages may
		// follow.
		TestSupport.waitUntil(() -> adapter.getCount() == 20);
		assertEquals("大一新生适合做什么兼职？", title(adapter, 0));
		assertEquals(Mode.BOTH, list.getMode());

		// The tip card is the application's latest popup window.
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		tip.getContentView().findViewById(R.id.close).performClick();
		assertFalse(tip.isShowing());

		// A failed load-more leaves the count at 20 and stops the spinner, so the next upward pull
		// must ask again for the same page.
		failingPull(list, true, "请求失败");
		pull(list, true);
		TestSupport.waitUntil(() -> adapter.getCount() == 21);
		// Once 21 rows are loaded, only pulling from the start remains, so the list treats that as
		// its end.
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// Switching lists replaces the rows: the other list's first page holds 20, with the newest
		// posted question first.
		main.findViewById(R.id.newQA).performClick();
		TestSupport.waitUntil(() -> adapter.getCount() == 20 && title(adapter, 0).equals("问题15"));
		String first = title(adapter, 0);
		HttpUtil.SendRequest("http://api.campus-qa.example/zhihu/v2/question",
				new JSONObject().put("title", "问题16").put("token", token).toString());
		// A pull from the top reloads the first page, so the question posted after loading moves
		// to the front and the old first row shifts to second.
		pull(list, false);
		TestSupport.waitUntil(() -> title(adapter, 0).equals("问题16") && title(adapter, 1).equals(first));

		// A freshly built tab must not show the tip again once it has been closed.
		qaTab();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void askedQuestionIsInTheReloadedList() {
		ActivityController<MainActivity> controller = qaTab();
		MainActivity main = controller.get();
		QuestionListAdapter adapter = adapter((PullToRefreshListView) main.findViewById(R.id.listview));
		TestSupport.waitUntil(() -> adapter.getCount() == 6);

		main.findViewById(R.id.ask).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Pausing the tab before AskActivity runs lets the later resume trigger the reload, as
		// when the user comes back from asking.
		controller.pause();
		AskActivity ask = Robolectric.buildActivity(AskActivity.class, next).setup().get();
		((EditText) ask.findViewById(com.zaldavex.library.R.id.title)).setText("周末兼职去哪里找？");
		ask.findViewById(R.id.ask).performClick();
		TestSupport.waitUntil(ask::isFinishing);
		assertEquals("内容提交审核中，请耐心等待", ShadowToast.getTextOfLatestToast());

		controller.resume();
		// The asked question becomes the seventh row, at index 6, after the resume reload.
		TestSupport.waitUntil(() -> adapter.getCount() == 7);
		assertEquals("周末兼职去哪里找？", title(adapter, 6));
	}

	@Test
	public void titleIsRequiredAndLimited() {
		AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
		// With an empty title, the ask button starts disabled.
		assertFalse(ask.findViewById(R.id.ask).isEnabled());
		((EditText) ask.findViewById(com.zaldavex.library.R.id.title)).setText("我".repeat(51));
		EditText content = ask.findViewById(R.id.content);
		// Typing and then clearing the content leaves the button enabled, because only the title
		// decides it.
		content.setText("补充");
		content.setText("");
		assertTrue(ask.findViewById(R.id.ask).isEnabled());
		ask.findViewById(R.id.ask).performClick();
		// A 51-character title passes the enable check but is refused on click with the length
		// toast, and the screen stays open.
		assertEquals("标题长度不能超过50字", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
	}
}
