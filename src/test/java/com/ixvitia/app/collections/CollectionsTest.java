package com.ixvitia.app.collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.extend.library.net.BaseClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpStatusActivity;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.app.practice.PracticeTabTest;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The "me" tab's favourites and applications. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The list of the screen, laid out, once it shows the given number of rows. */
	private static ListView list(Activity a, int rows) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		TestSupport.waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	private static View row(ListView lv, int i) {
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private static void tap(ListView lv, int i) {
		int p = lv.getHeaderViewsCount() + i;
		lv.performItemClick(row(lv, i), p, lv.getItemIdAtPosition(p));
	}

	@Test
	public void favouritesListDeleteAndOpen() {
		MyCollectionsActivity a = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
		ListView lv = list(a, 2);
		assertEquals("兼职", ((TextView) row(lv, 0).findViewById(R.id.type)).getText().toString());
		String kept = ((TextView) row(lv, 1).findViewById(R.id.title)).getText().toString();

		tap(lv, 0);
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PartTimeDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", ((PartTimeModel) detail.getParcelableExtra("partTime")).id);
		tap(lv, 1);
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PracticeDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((PracticeModel) detail.getParcelableExtra("Practice")).id);

		row(lv, 0).findViewById(R.id.del).performClick();
		TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		lv = list(a, 1);
		assertEquals(kept, ((TextView) row(lv, 0).findViewById(R.id.title)).getText().toString());
		// a fresh screen reads the server's list again
		list(Robolectric.buildActivity(MyCollectionsActivity.class).setup().get(), 1);
	}

	@Test
	public void partTimeApplicationsProgressAndCancel() {
		PartTimeCollectionsActivity a = Robolectric.buildActivity(PartTimeCollectionsActivity.class).setup().get();
		ListView lv = list(a, 1);
		tap(lv, 0);
		Intent status = shadowOf(a).getNextStartedActivity();
		assertEquals(SignUpStatusActivity.class.getName(), status.getComponent().getClassName());
		SignUpStatusActivity s = Robolectric.buildActivity(SignUpStatusActivity.class, status).setup().get();
		android.view.ViewGroup steps = s.findViewById(R.id.steps);
		TestSupport.waitUntil(() -> steps.getChildCount() == 3);
		assertEquals("报名成功", ((TextView) steps.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("已录用，请按时到岗", ((TextView) steps.getChildAt(2).findViewById(R.id.title)).getText().toString());

		row(lv, 0).findViewById(R.id.delatemyparttime).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> "取消成功。".equals(ShadowToast.getTextOfLatestToast()));
		list(a, 0);
		PartTimeCollectionsActivity again = Robolectric.buildActivity(PartTimeCollectionsActivity.class).setup().get();
		TestSupport.waitUntil(() -> again.findViewById(R.id.listview_null).getVisibility() == View.VISIBLE);
		list(again, 0);
	}

	@Test
	public void failedLoadMoreIsAskedAgainInEachList() {
		// through the server: favourites of jobs 1-22 and applications to jobs and internships 1-22
		// (job 2 and internship 3 were applied to already, job 20 is full)
		for (int id = 1; id <= 22; id++) {
			send("/user/v2/collectadd", 1, id);
			send("/basic/v2/email", 1, id);
			send("/basic/v2/email", 2, id);
		}
		TestSupport.waitUntil(() -> StandInServer.hits("/user/v2/collectadd") == 22 && StandInServer.hits("/basic/v2/email") == 44);
		TestSupport.waitForRequests();
		Class<?>[] screens = {MyCollectionsActivity.class, PartTimeCollectionsActivity.class, PracticeCollectionsActivity.class};
		int[] all = {23, 21, 22};
		for (int i = 0; i < screens.length; i++) {
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listview);
			ListView lv = ptr.getRefreshableView();
			TestSupport.waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 20);
			PracticeTabTest.failedLoadMoreIsAskedAgain(ptr, all[i]);
		}
		// the favourites of both pages are known to the detail screens
		assertEquals(22, LocalCache.getInstance(RuntimeEnvironment.getApplication()).getCollection(1).size());
	}

	private static void send(String path, int type, int id) {
		XlgRequest request = new XlgRequest("https://api.server.example" + path, BaseClient.Method.POST);
		request.putParam("type", type);
		request.putParam("id", String.valueOf(id));
		request.request(RuntimeEnvironment.getApplication(), new XlgRequestHandler());
	}

	@Test
	public void internshipApplicationsOpenTheInternship() {
		PracticeCollectionsActivity a = Robolectric.buildActivity(PracticeCollectionsActivity.class).setup().get();
		ListView lv = list(a, 1);
		tap(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PracticeDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((PracticeModel) detail.getParcelableExtra("Practice")).id);
	}
}
