/*
 * Drives the old part-time job list of a city against the test server. The list pages twenty rows
 * at a time through a footer view, refreshes on a pull from the top, and filters through type and
 * region popups. Each filter reloads the list from page one. The first test posts a job first, so
 * 北京 holds one more job than in the second test. rows counts only data rows, not the header and
 * footer that ListView wraps around them.
 */
package com.ixvitia.app.homepage.parttime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.PartTime;
import com.ixvitia.app.homepage.parttime.activity.LookingParttimeActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.zmxy.PostParttime;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old part-time list of a city with its type and region popups. */
@RunWith(RobolectricTestRunner.class)
public class LookingParttimeTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static ListAdapter rows(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist.
		// Unwrapping it gives counts and items without those extra views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Opens the popup under the tab and picks the entry with that name. */
	private static void pick(LookingParttimeActivity activity, int tab, String name) {
		// The tab click shows a popup window. Robolectric's latest popup gives access to its list,
		// whose entries load asynchronously.
		activity.findViewById(tab).performClick();
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> pop.getAdapter().getCount() > 0);
		for (int i = 0; i < pop.getAdapter().getCount(); i++) {
			// Entries are matched on the displayed text of each row's R.id.text view. The first
			// match is clicked.
			if (name.equals(((TextView) pop.getAdapter().getView(i, null, pop).findViewById(R.id.text)).getText().toString())) {
				pop.performItemClick(null, i, i);
				return;
			}
		}
		// Reaching here means no entry carried that name; the error message is that name.
		throw new AssertionError(name);
	}

	private static void touch(ListView list, int action, float y) {
		// The event is built with down time 0, the current event time, and x fixed at 10, so only
		// y varies between the steps of a drag.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	private static LookingParttimeActivity openBeijing() {
		City beijing = new City();
		beijing.setId("1");
		beijing.setName("北京");
		return Robolectric.buildActivity(LookingParttimeActivity.class,
				new Intent().putExtra("currentcity", beijing)).setup().get();
	}

	@Test
	public void jobWithoutTypeFailedPageAndFilterWithoutJobs() {
		// a job posted by a user has no type, so no type colour
		TestSupport.login();
		// Posting needs the login made just above. The posted job has only a title, and the list
		// check below relies on it coming first.
		PostParttime post = Robolectric.buildActivity(PostParttime.class).setup().get();
		((EditText) post.findViewById(R.id.title_input)).setText("周末搬家帮手");
		post.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(post::isFinishing);
		LookingParttimeActivity activity = openBeijing();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// A full first page is 20 rows.
		TestSupport.waitUntil(() -> rows(list).getCount() == 20);
		// The newly posted job leads the list.
		assertEquals("周末搬家帮手", ((PartTime) rows(list).getItem(0)).getTitle());

		// a load more that gets no answer is asked for again
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		String server = System.getProperty("xlg.server");
		// Port 1 on the loopback address has nothing listening, so the next page request fails.
		// The previous value is kept to restore the server afterwards.
		System.setProperty("xlg.server", "http://127.0.0.1:1");
		footer.performClick();
		// After the failure the footer returns to 更多, so it can be clicked again. The row count
		// has not changed.
		TestSupport.waitUntil(() -> "更多".equals(footer.getText().toString()));
		System.setProperty("xlg.server", server);
		footer.performClick();
		// With the server back, the same page loads: 25 seeded jobs plus the posted one make 26,
		// or 20 plus 6.
		TestSupport.waitUntil(() -> rows(list).getCount() == 26);

		// no 家教 in 朝阳区: the list shows no rows
		pick(activity, R.id.type, "家教");
		// The type filter alone leaves 3 家教 jobs.
		TestSupport.waitUntil(() -> rows(list).getCount() == 3);
		pick(activity, R.id.region, "朝阳区");
		// With no 家教 in 朝阳区, the only remaining list items are the header and footer views.
		TestSupport.waitUntil(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void cityJobsPageRefreshFilterAndOpen() {
		LookingParttimeActivity activity = openBeijing();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list).getCount() == 20);

		// The footer view is taken once and clicked twice; the click's effect depends on which
		// page the list has reached.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// Without the posted job, 北京 has 25 jobs: a page of 20 and a last page of 5.
		TestSupport.waitUntil(() -> rows(list).getCount() == 25);
		footer.performClick();
		// A further load-more on the last page only shows a toast and leaves the 25 rows.
		TestSupport.waitUntil(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, rows(list).getCount());

		// pull down from the top to refresh: page 1 again
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		// Refreshing reloads page one and replaces the rows, so the count falls back from 25 to
		// 20.
		TestSupport.waitUntil(() -> rows(list).getCount() == 20);

		pick(activity, R.id.type, "家教");
		TestSupport.waitUntil(() -> rows(list).getCount() == 3);
		pick(activity, R.id.region, "海淀区");
		// 家教 and 海淀区 together leave 2 of the 3 家教 jobs, and the region tab shows the chosen name.
		TestSupport.waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("海淀区", ((TextView) activity.findViewById(R.id.region_name)).getText().toString());
		PartTime first = (PartTime) rows(list).getItem(0);
		assertEquals("家教", first.getWorkType().getName());
		assertEquals("海淀区", first.getArea_name());

		// List position 1 is the first data row, since one header view precedes the rows; it
		// matches rows item 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PartTimeDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen gets the job as a parcelable PartTimeModel. The id shows it is the
		// clicked job, and the title shows what the built details screen displays.
		assertEquals(first.getId(), ((PartTimeModel) details.getParcelableExtra("partTime")).id);
		PartTimeDetailsActivity shown = Robolectric.buildActivity(PartTimeDetailsActivity.class, details).setup().get();
		assertEquals(first.getTitle(),
				((TextView) shown.findViewById(com.zaldavex.library.R.id.title)).getText().toString());
	}
}
