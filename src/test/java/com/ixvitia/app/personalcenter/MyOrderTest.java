/*
 * Drives the order list screen with a logged-in account against the local server that TestSupport
 * starts. One test books twenty orders and then walks paging, pull to refresh, the status tabs and
 * opening a row. One shows a tab emptying when nothing answers, and one pays an unpaid order under
 * both PayTask answers. Rows are always read through rows(), so header and footer entries never
 * count. Loads are asynchronous, so each step waits on the list count or the latest toast instead
 * of asserting at once.
 */
package com.ixvitia.app.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.app.homepage.wheretoplay.activity.OrderdetailsActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.PaySuccessActivity;
import com.ixvitia.app.homepage.wheretoplay.task.SubmitOrdersTask;
import com.ixvitia.app.personalcenter.activity.MyOrderActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The old "my orders" list with its tabs and pages, and paying an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		// PayTask's test answer is static state. Resetting it to unpaid after every test keeps the
		// paid answer set in the payment test from reaching the next test.
		PayTask.answerPaidForTest(false);
	}

	/**
	 * The list wraps its rows in a HeaderViewListAdapter. Unwrapping it gives counts and positions
	 * over orders only, so 20 orders read as 20 whatever header or footer the list adds.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of the first order with this status, as the list shows it (list position, view). */
	private static View rowOf(ListView list, int status) {
		// Asks for a new row view (no convertView) each time, so the returned view is bound to the
		// order even if the list has not laid that row out. The first match in adapter order wins.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (((Order) rows(list).getItem(i)).getStatus() == status) {
				return rows(list).getView(i, null, list);
			}
		}
		throw new AssertionError("no order with status " + status);
	}

	/**
	 * Fakes a downward drag: a press at y 0, twenty moves of 20 px up to y 400 over 400 ms, and a
	 * release at 500 ms. The list treats this as a refresh.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 20; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void tabsPagesRefreshAndRowOpensDetails() {
		String token = LocalCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
		AtomicInteger booked = new AtomicInteger();
		// Each overridden onPostExecute only counts its answer, so the wait below passes once all
		// twenty bookings have been answered.
		for (int i = 0; i < 20; i++) {
			new SubmitOrdersTask(token, "1", "颐和园学生票", "", "", 30, 1, new ArrayList<Map<String, String>>(),
					"张小明", TestSupport.PHONE, "") {
				@Override
				protected void onPostExecute(String result) {
					booked.incrementAndGet();
				}
			}.run();
		}
		TestSupport.waitUntil(() -> booked.get() == 20);
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The three orders the account already holds plus these twenty make 23, and the first page
		// stops at 20 of them.
		TestSupport.waitUntil(() -> rows(list).getCount() == 20);
		Object first = rows(list).getItem(0);

		// a load more that gets no answer is asked for again
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Port 1 has nothing listening, so this load more fails. The footer going back to its more
		// label shows that a failed page can be asked for again.
		System.setProperty("xlg.server", "http://127.0.0.1:1");
		footer.performClick();
		TestSupport.waitUntil(() -> "更多".equals(footer.getText().toString()));
		// Points the app at a freshly started server for the retry.
		System.setProperty("xlg.server", StandInServer.start());
		footer.performClick();
		// The retry appends the last 3 orders (20 + 3 = 23) and leaves row 0 as it was, so paging
		// adds rows rather than replacing them. The click after that finds no further page and
		// shows the last-page toast instead.
		TestSupport.waitUntil(() -> rows(list).getCount() == 23);
		assertEquals(first, rows(list).getItem(0));
		footer.performClick();
		TestSupport.waitUntil(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));

		// The refresh drops the loaded second page and goes back to the first 20 rows.
		pull(list);
		TestSupport.waitUntil(() -> rows(list).getCount() == 20);

		// Each tab reloads the list for its own status. The refunded tab shows the one status 4
		// order with its refunded label, the unconsumed tab shows the one status 1 order, and the
		// unpaid tab fills a full page headed by a status 5 order.
		screen.findViewById(R.id.haverefund_order).performClick();
		TestSupport.waitUntil(() -> rows(list).getCount() == 1);
		assertEquals("已退款", ((TextView) rowOf(list, 4).findViewById(R.id.status)).getText().toString());
		screen.findViewById(R.id.noconsumption_order).performClick();
		TestSupport.waitUntil(() -> rows(list).getCount() == 1 && ((Order) rows(list).getItem(0)).getStatus() == 1);
		screen.findViewById(R.id.nopay_order).performClick();
		TestSupport.waitUntil(() -> rows(list).getCount() == 20 && ((Order) rows(list).getItem(0)).getStatus() == 5);

		Order order = (Order) rows(list).getItem(0);
		// List position 1 is one past the header, so it stands for row 0 of the orders, whose id
		// the details intent must carry.
		list.performItemClick(rowOf(list, 5), 1, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderdetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(order.getId(), details.getStringExtra("order_id"));
	}

	@Test
	public void aTabThatLoadsNoOrdersEmptiesTheList() {
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Right after login the account holds three orders.
		TestSupport.waitUntil(() -> rows(list).getCount() == 3);
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the tab loads no orders
		screen.findViewById(R.id.nopay_order).performClick();
		TestSupport.waitUntil(() -> rows(list).getCount() == 0);
		System.setProperty("xlg.server", server);
		// After the empty load, the ListView's own count still matches its adapter's count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void payingAnUnpaidOrderFailsUnlessTheBillingAnswersPaid() {
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list).getCount() == 3);
		// Drains the activities started while logging in, so the assertNull after the failed
		// payment sees only what the pay button started.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the login's own screens
		}
		View pay = rowOf(list, 5).findViewById(R.id.go_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());

		// While PayTask answers unpaid, the screen toasts failure and opens nothing. Once it
		// answers paid, the same button toasts success and opens PaySuccessActivity.
		pay.performClick();
		TestSupport.waitUntil(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());

		PayTask.answerPaidForTest(true);
		pay.performClick();
		TestSupport.waitUntil(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent success = shadowOf(screen).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());

		// The success screen's my-order link leads back to the order list.
		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
		done.findViewById(R.id.my_order).performClick();
		Intent back = shadowOf(done).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), back.getComponent().getClassName());
	}
}
