/*
 * Tests the practice tab of MainActivity, opened with type 1, and holds list helpers that the
 * search tests reuse. rows and titles read the practice items out of a list's adapter, drag and
 * pullUp fake a finger pull on a PullToRefreshListView and then run the main looper, and popupList
 * with pick select entries in the filter popups once their request has filled them. To make a
 * request fail, a test points the xlg.server property at a local port where nothing listens, then
 * sets it back before the next request must succeed.
 */
package com.ixvitia.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.ChooseCityActivity;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PracticeTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The practice rows a list shows. */
	static List<PracticeModel> rows(ListView list) {
		// Any item that is not a PracticeModel, such as a header or footer entry, drops out; a
		// list with no adapter yet gives an empty result, so waitUntil can poll it before the
		// first load.
		List<PracticeModel> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PracticeModel) {
				rows.add((PracticeModel) adapter.getItem(i));
			}
		}
		return rows;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (PracticeModel p : rows(list)) {
			titles.add(p.title);
		}
		return titles;
	}

	/** Drags the list by dy pixels (negative: up, at the end of the list) and lets go. */
	public static void drag(PullToRefreshListView view, float dy) {
		// All events share the down time t, as one gesture needs; with dy = -400 the ten MOVE
		// events go to y-40, y-80 … y-400 at 10 ms steps, and UP lands at y-400 after 120 ms.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Idling the main looper for a second runs whatever the gesture posted there with a delay
		// of up to a second, before the caller checks the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Pulls up at the end of the list while nothing answers, then again with the server back: the
	 * rows stay and the second pull brings the page the first one asked for, up to all rows.
	 */
	public static void failedLoadMoreIsAskedAgain(PullToRefreshListView list, int all) {
		ListView lv = list.getRefreshableView();
		// Counts only data rows, because the ListView's count includes header and footer views.
		// The old property value is kept so that later requests go to the usual server again.
		IntSupplier shown = () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		int before = shown.getAsInt();
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1");
		// This pull fails; waiting for the refresh to end, rather than for a row count, shows that
		// the failure was handled.
		pullUp(list);
		TestSupport.waitUntil(() -> !list.isRefreshing());
		System.setProperty("xlg.server", server);
		assertEquals(before, shown.getAsInt());
		pullUp(list);
		// The second pull must bring the same page the failed one asked for, so the count reaches
		// all, 20 + 2 = 22 in the shown tests.
		TestSupport.waitUntil(() -> shown.getAsInt() == all);
	}

	/** Drags up at the end of the list (far enough for a short list too). */
	public static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 2); // the last row is the footer, which can't be selected
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(list, -400);
	}

	static ListView popupList(int id) {
		// Takes the latest popup window the app showed; the assert fails at once if the tap that
		// should have opened it opened nothing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(id);
	}

	/** Taps the row with that text, once the list's request has brought it. */
	static void pick(ListView list, String text) {
		// A one-slot array is used because the lambda cannot assign a local. The loop has no
		// break, so if two rows match, the last one is tapped.
		int[] at = {-1};
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each row is built fresh with getView and a null convertView, and is matched on
				// its R.id.text label.
				if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
	}

	/** Opens the practice tab, taps the row with that title and returns the intent it starts. */
	static Intent tapInTab(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().get();
		ListView rows = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("page1").getView()
				.findViewById(R.id.listview)).getRefreshableView();
		TestSupport.waitUntil(() -> titles(rows).contains(title));
		// titles skips header views but performItemClick counts them, so the header count is
		// added: a title at index 2 under one header is tapped at position 3.
		int position = titles(rows).indexOf(title) + rows.getHeaderViewsCount();
		rows.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tapOnTheEmptyListReloadsIt() {
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the first load fails
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().visible().get();
		View tab = main.getSupportFragmentManager().findFragmentByTag("page1").getView();
		View empty = tab.findViewById(R.id.listview_null);
		// The empty view shows once the failed first load is handled. The property is restored
		// only after that, so the tap below reloads against a working server.
		TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		System.setProperty("xlg.server", server);
		empty.performClick();
		TestSupport.waitUntil(() -> rows(((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView()).size() == 20);
	}

	@Test
	public void failedLoadMoreIsAskedAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("page1")
				.getView().findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list.getRefreshableView()).size() == 20);
		failedLoadMoreIsAskedAgain(list, 22);
	}

	@Test
	public void tabListsTheCityPagedAndFilters() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().visible();
		View tab = main.get().getSupportFragmentManager().findFragmentByTag("page1").getView();
		PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		TestSupport.waitUntil(() -> rows(rows).size() == 20);
		assertEquals("北京", ((TextView) tab.findViewById(R.id.city)).getText().toString());
		// BOTH allows a pull at the top and a pull at the end while more pages remain.
		assertEquals(Mode.BOTH, list.getMode());

		// load more at the end of the list
		rows.setSelection(rows.getCount() - 2); // the last row is the footer, which can't be selected
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(list, -list.getHeight() / 2f);
		TestSupport.waitUntil(() -> rows(rows).size() == 22);
		// With all 22 rows loaded, the list switches to PULL_FROM_START, so no further pull at the
		// end is offered.
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// pull to refresh at the top
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(list, list.getHeight() / 2f);
		// A refresh from the top goes back to the first page of 20, dropping the two rows that
		// load more added.
		TestSupport.waitUntil(() -> rows(rows).size() == 20);

		// category: group, class, job
		tab.findViewById(R.id.type).performClick();
		pick(popupList(R.id.listview1), "技术");
		pick(popupList(R.id.listview2), "软件开发");
		pick(popupList(R.id.listview3), "Java开发");
		// Picking a group, then a class, then a job fills each popup's next list in turn; the job
		// choice narrows the rows to three and becomes the category label.
		TestSupport.waitUntil(() -> rows(rows).size() == 3);
		assertEquals("Java开发", ((TextView) tab.findViewById(R.id.texttype)).getText().toString());

		// area
		tab.findViewById(R.id.region).performClick();
		pick(popupList(R.id.listview), "海淀区");
		// The area filter applies on top of the category, cutting three rows to two.
		TestSupport.waitUntil(() -> rows(rows).size() == 2);
		assertEquals("[Java开发实习生, 后端开发实习生（二）]", titles(rows).toString());

		// the city label opens the city list; another city reloads the tab
		tab.findViewById(R.id.city).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is paused and stopped as if ChooseCityActivity covered it, then restarted
		// and resumed after the choice, which is when the new city must show.
		main.pause().stop();
		ActivityController<ChooseCityActivity> choose = Robolectric.buildActivity(ChooseCityActivity.class, next).setup();
		ListView cities = (ListView) choose.get().findViewById(R.id.listview);
		// Tapping position 1 picks a city and finishes the chooser.
		cities.performItemClick(null, 1, 1);
		assertTrue(choose.get().isFinishing());
		main.restart().resume();
		TestSupport.waitUntil(() -> titles(rows).toString().equals("[数据开发实习生, 内容运营实习生]"));
		assertEquals("上海", ((TextView) tab.findViewById(R.id.city)).getText().toString());
		// The city change also resets the category label to its default text, and the rows load
		// for the new city.
		assertEquals("职位类别", ((TextView) tab.findViewById(R.id.texttype)).getText().toString());
	}
}
