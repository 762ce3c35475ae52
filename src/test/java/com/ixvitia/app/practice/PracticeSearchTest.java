/*
 * Drives the practice search screen reached from the practice tab of MainActivity. One test runs a
 * keyword search, narrows the result with the area and category filters, then taps a row to open
 * its details; the other checks that a failed load more on a search result loses nothing. Each
 * test starts MainActivity with type 1, taps the tab's search control, and builds
 * PracticeSearchActivity from the intent that tap records. The list and popup helpers come from
 * PracticeTabTest.
 */
package com.ixvitia.app.practice;

import static com.ixvitia.app.practice.PracticeTabTest.pick;
import static com.ixvitia.app.practice.PracticeTabTest.popupList;
import static com.ixvitia.app.practice.PracticeTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PracticeSearchTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void keywordWithFiltersAndTheResultOpensItsDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().get();
		main.getSupportFragmentManager().findFragmentByTag("page1").getView().findViewById(R.id.search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Made visible because the filter steps below open popup windows from this screen; the
		// second test opens no popups and skips visible().
		PracticeSearchActivity search = Robolectric.buildActivity(PracticeSearchActivity.class, next).setup().visible().get();
		ListView rows = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();

		((EditText) search.findViewById(R.id.searchtext)).setText("助理");
		search.findViewById(R.id.btn_search).performClick();
		// The keyword alone gives nine rows, and each filter below narrows the rows that follow:
		// nine, then five, then two.
		TestSupport.waitUntil(() -> titles(rows).size() == 9);

		search.findViewById(R.id.region).performClick();
		pick(popupList(R.id.listview), "东城区");
		TestSupport.waitUntil(() -> titles(rows).toString().equals("[招聘助理实习生, 会计助理实习生, 人事行政实习生, 财务核算实习生, 客户经理助理实习生]"));

		search.findViewById(R.id.type).performClick();
		pick(popupList(R.id.listview1), "职能");
		pick(popupList(R.id.listview2), "人力资源");
		pick(popupList(R.id.listview3), "招聘助理");
		TestSupport.waitUntil(() -> titles(rows).toString().equals("[招聘助理实习生, 人事行政实习生]"));

		// The position is in the ListView's own numbering, which counts header views, so it is not
		// simply an index into the two titles above.
		rows.performItemClick(null, 1, 0);
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(PracticeDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", ((PracticeModel) next.getParcelableExtra("Practice")).id);
	}

	@Test
	public void failedLoadMoreKeepsTheRowsAndIsAskedAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1)).setup().get();
		main.getSupportFragmentManager().findFragmentByTag("page1").getView().findViewById(R.id.search).performClick();
		PracticeSearchActivity search = Robolectric.buildActivity(PracticeSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listview);
		((EditText) search.findViewById(R.id.searchtext)).setText("实习");
		search.findViewById(R.id.btn_search).performClick();
		TestSupport.waitUntil(() -> titles(list.getRefreshableView()).size() == 20);
		// Twenty rows is the first page; 22 is every row the keyword matches, and the second pull
		// must reach that count.
		PracticeTabTest.failedLoadMoreIsAskedAgain(list, 22);
	}
}
