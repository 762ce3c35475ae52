/*
 * Opens an order's details the way the order list does, with an order id and type 1, against the
 * logged-in test server. Each screen loads the order asynchronously, so open waits until the
 * expected status text shows. Cancel is offered only for 待支付 and refund only for 已付款. A successful
 * action changes the shown status and sets RESULT_OK, while a refused or absent action leaves
 * RESULT_CANCELED. Orders 1, 2 and 3 are seeded unpaid, paid and refunded.
 */
package com.ixvitia.app.homepage.wheretoplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.homepage.wheretoplay.activity.OrderdetailsActivity;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An order's details as MyOrderActivity opens them: cancel an unpaid one, refund a paid one. */
@RunWith(RobolectricTestRunner.class)
public class OrderdetailsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	private static OrderdetailsActivity open(String orderId, String status) {
		Intent intent = new Intent().putExtra("order_id", orderId).putExtra("type", 1);
		OrderdetailsActivity activity = Robolectric.buildActivity(OrderdetailsActivity.class, intent).setup().get();
		// Waiting on the status text ensures the order has loaded before any button is pressed.
		TestSupport.waitUntil(() -> status.equals(status(activity)));
		return activity;
	}

	private static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.status)).getText().toString();
	}

	@Test
	public void unpaidOrderIsCancelledAndPaidOneRefunded() {
		OrderdetailsActivity unpaid = open("1", "待支付");
		assertEquals("颐和园学生票", ((TextView) unpaid.findViewById(com.zaldavex.library.R.id.title)).getText().toString());
		assertEquals("QNW20170001", ((TextView) unpaid.findViewById(R.id.order_num)).getText().toString());
		assertEquals(View.GONE, unpaid.findViewById(R.id.refund).getVisibility());
		unpaid.findViewById(R.id.cancel).performClick();
		TestSupport.waitUntil(() -> "已取消".equals(status(unpaid)));
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, unpaid.findViewById(R.id.cancel).getVisibility());
		// RESULT_OK tells the opening screen that the order changed.
		assertEquals(Activity.RESULT_OK, shadowOf(unpaid).getResultCode());

		OrderdetailsActivity paid = open("2", "已付款");
		assertEquals(View.GONE, paid.findViewById(R.id.cancel).getVisibility());
		paid.findViewById(R.id.refund).performClick();
		TestSupport.waitUntil(() -> "已退款".equals(status(paid)));
		assertEquals("申请退款成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

		OrderdetailsActivity refunded = open("3", "已退款");
		assertEquals(View.GONE, refunded.findViewById(R.id.refund).getVisibility());
		// Without any action taken, the result stays at the default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refunded).getResultCode());
	}

	@Test
	public void cancellingAnOrderCancelledElsewhereShowsTheServersMessage() {
		OrderdetailsActivity first = open("1", "待支付");
		// Both screens load the same unpaid order before either acts, so the second still offers
		// cancel after the first cancels it.
		OrderdetailsActivity second = open("1", "待支付");
		first.findViewById(R.id.cancel).performClick();
		TestSupport.waitUntil(() -> "已取消".equals(status(first)));
		second.findViewById(R.id.cancel).performClick();
		// The server refuses the second cancel and its message is shown as the toast. The screen
		// sets no success result.
		TestSupport.waitUntil(() -> "只有待支付的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
	}
}
