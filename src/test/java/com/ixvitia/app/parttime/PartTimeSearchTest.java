/*
 * Covers the search screen opened from the main tab's search button. A keyword search is narrowed
 * further with the tab's region and date pickers, and the single remaining result opens details
 * carrying job "1". A second test runs the shared load-more failure check from PracticeTabTest on
 * the search list after choosing the "all" type.
 */
package com.ixvitia.app.parttime;

import static com.ixvitia.app.parttime.PartTimeTabTest.pick;
import static com.ixvitia.app.parttime.PartTimeTabTest.pickDates;
import static com.ixvitia.app.parttime.PartTimeTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeSearchActivity;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.practice.PracticeTabTest;
import com.ixvitia.schoolunionpurchase.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartTimeSearchTest {

	@Test
	public void keywordWithFiltersFindsJobsThatOpen() {
		TestSupport.startServer();
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.search).performClick();
		// The search button starts PartTimeSearchActivity. It is built from that queued intent,
		// since nothing launches it on its own.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PartTimeSearchActivity.class.getName(), open.getComponent().getClassName());
		PartTimeSearchActivity search = Robolectric.buildActivity(PartTimeSearchActivity.class, open).setup().visible().get();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listview);

		((EditText) search.findViewById(R.id.searchtext)).setText("传单");
		search.findViewById(R.id.btn_search).performClick();
		TestSupport.waitUntil(() -> titles(list).equals(Arrays.asList("中关村地铁站传单派发", "五道口外卖传单发放", "地铁口健身房传单")));
		search.findViewById(R.id.region).performClick();
		pick("海淀区");
		TestSupport.waitUntil(() -> titles(list).equals(Arrays.asList("中关村地铁站传单派发", "五道口外卖传单发放")));
		search.findViewById(R.id.date).performClick();
		pickDates(LocalDate.now().plusDays(2));
		TestSupport.waitUntil(() -> titles(list).equals(Arrays.asList("中关村地铁站传单派发")));

		ListView lv = list.getRefreshableView();
		// With header rows counted, this position is the first data row.
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The tap passes the row's PartTimeModel as a parcelable extra, read back here by its id.
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(PartTimeDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", ((PartTimeModel) details.getParcelableExtra("partTime")).id);
	}

	@Test
	public void failedLoadMoreKeepsTheRowsAndIsAskedAgain() {
		TestSupport.startServer();
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search).performClick();
		PartTimeSearchActivity search = Robolectric.buildActivity(PartTimeSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listview);
		// Choosing the "all" type fills the first page of 20 rows. The shared helper is then given
		// 25, the count the tab reaches after one more page.
		search.findViewById(R.id.type).performClick();
		pick("全部");
		TestSupport.waitUntil(() -> titles(list).size() == 20);
		PracticeTabTest.failedLoadMoreIsAskedAgain(list, 25);
	}
}
