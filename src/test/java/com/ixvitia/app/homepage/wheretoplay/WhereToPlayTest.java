/*
 * Exercises the where-to-play part of the app against the test server started before each test.
 * The list of 北京 activities pages, refreshes and filters through type and region popups. details
 * opens its first activity, 颐和园学生票, from that list, and later tests use it to share, call, show
 * the map, report and book. The booking screens need a login and lead to OrderdetailsActivity with
 * type 0. Several tests hold the xlg.server system property on an unreachable address, or serve an
 * image from a local socket, to reach the failure and waiting paths.
 */
package com.ixvitia.app.homepage.wheretoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.homepage.parttime.activity.SharePopActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.ConsultingPopActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.MapViewAactivity;
import com.ixvitia.app.homepage.wheretoplay.activity.OrderdetailsActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.SubmitOrdersActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.SubmitOrdersActivity1;
import com.ixvitia.app.homepage.wheretoplay.activity.WhereToPlayActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.WhereToPlayDetailsActivity;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Where to play: the list with its popups, an activity's details, booking. */
@RunWith(RobolectricTestRunner.class)
public class WhereToPlayTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static WhereToPlayActivity list() {
		City beijing = new City();
		beijing.setId("1");
		beijing.setName("北京");
		return Robolectric.buildActivity(WhereToPlayActivity.class, new Intent().putExtra("currentcity", beijing)).setup().get();
	}

	private static ListAdapter rows(ListView list) {
		// Unwraps the HeaderViewListAdapter so counts and items cover data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View view) {
		// Popup rows may wrap their label in layouts, so the text is found by descending through
		// first children until a TextView is reached.
		return view instanceof TextView ? ((TextView) view).getText().toString() : text(((ViewGroup) view).getChildAt(0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void pick(Activity activity, int tab, String name) {
		activity.findViewById(tab).performClick();
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> pop.getAdapter().getCount() > 0);
		for (int i = 0; i < pop.getAdapter().getCount(); i++) {
			// The first entry whose text matches is clicked; when none matches, the test fails
			// with the name.
			if (name.equals(text(pop.getAdapter().getView(i, null, pop)))) {
				pop.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** The first activity of 北京 (颐和园学生票), opened from the list. */
	private static WhereToPlayDetailsActivity details() {
		WhereToPlayActivity activity = list();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// 北京 has 5 activities, all on one page.
		TestSupport.waitUntil(() -> rows(list).getCount() == 5);
		// Position 1 is the first data row, behind the list's one header view.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WhereToPlayDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WhereToPlayDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Takes the next started intent and fails unless it targets the expected class. The intent is
	 * returned so the test can build that activity from it.
	 */
	private static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void cityActivitiesPageRefreshAndFilter() {
		WhereToPlayActivity activity = list();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list).getCount() == 5);
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// With only 5 rows, the first load-more already finds the last page.
		footer.performClick();
		TestSupport.waitUntil(() -> "已全部加载".equals(footer.getText().toString()));
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows(list).getCount());

		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 300, 0));
		// The refresh reloads page one and resets the footer to 更多. The row count stays at 5.
		TestSupport.waitUntil(() -> "更多".equals(footer.getText().toString()));
		assertEquals(5, rows(list).getCount());

		pick(activity, R.id.type, "户外运动");
		// 户外运动 alone leaves 2 activities, led by 朝阳公园真人CS.
		TestSupport.waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("朝阳公园真人CS", ((WhereToPlay) rows(list).getItem(0)).getTitle());
		assertEquals("户外运动", text(activity, R.id.type_name));
		pick(activity, R.id.region, "海淀区");
		// No 户外运动 is in 海淀区. The adapter's count equals the list's count and the empty-list view
		// shows instead of rows.
		TestSupport.waitUntil(() -> rows(list).getCount() == 0);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_null).getVisibility());
		// Changing only the region keeps the type filter, so 朝阳区 brings back the same 2
		// activities.
		pick(activity, R.id.region, "朝阳区");
		TestSupport.waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("朝阳区", text(activity, R.id.region_name));
	}

	@Test
	public void detailsShareConsultAndMap() {
		WhereToPlayDetailsActivity details = details();
		assertEquals("颐和园学生票", text(details, com.zaldavex.library.R.id.title));
		assertTrue(text(details, R.id.over_time).startsWith("有效期至：20"));
		assertEquals("￥30.0", text(details, R.id.price));
		assertEquals("北京市海淀区新建宫门路19号", text(details, R.id.address));
		// The play content is rendered asynchronously, hence the wait and the trim of the
		// surrounding whitespace.
		TestSupport.waitUntil(() -> "凭学生证入园，含佛香阁。".equals(text(details, R.id.play_content).trim()));

		details.findViewById(R.id.share).performClick();
		// The share screen at once starts a chooser around an ACTION_SEND intent, then finishes.
		SharePopActivity share = Robolectric.buildActivity(SharePopActivity.class, started(details, SharePopActivity.class)).setup().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("颐和园学生票", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("这个活动真的超级好玩又便宜！骚年们，一起出去耍吧~ http://www.shareapp.example/", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());

		details.findViewById(R.id.consulting).performClick();
		ConsultingPopActivity consult = Robolectric.buildActivity(ConsultingPopActivity.class, started(details, ConsultingPopActivity.class)).setup().get();
		// The consulting screen shows the venue's phone number and dials it with ACTION_DIAL, so
		// no call is placed without the user.
		assertEquals("01062881144", text(consult, R.id.tel));
		consult.findViewById(R.id.determine).performClick();
		Intent dial = shadowOf(consult).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01062881144", dial.getDataString());

		details.findViewById(R.id.positioning).performClick();
		MapViewAactivity map = Robolectric.buildActivity(MapViewAactivity.class, started(details, MapViewAactivity.class)).setup().get();
		assertEquals("颐和园学生票", text(map, com.zaldavex.library.R.id.title));
		assertEquals("北京市海淀区新建宫门路19号", text(map, R.id.address));
		map.findViewById(R.id.positioning).performClick();
		// The map's positioning button also goes through a chooser. The wrapped geo intent carries
		// the venue's coordinates both as the location and as the query.
		Intent geo = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertTrue(geo.getDataString().startsWith("geo:39.999,116.275?q=39.999,116.275("));
	}

	@Test
	public void contentImagesLoadOffTheMainThread() throws Exception {
		CountDownLatch shown = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, read back with getLocalPort for the image URL.
		try (ServerSocket images = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket image = images.accept()) {
					// The connection is accepted at once, but the reply waits up to ten seconds
					// for the latch. The image request therefore stays pending while the screen is
					// built.
					shown.await(10, TimeUnit.SECONDS); // answers once the screen is up
					image.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
				} catch (Exception e) {
					// the screen then shows the content without the image
				}
			}).start();
			WhereToPlay play = new WhereToPlay();
			// The activity is passed whole in the intent, so the screen renders this content
			// without asking the server.
			play.setContent("含佛香阁<img src=\"http://127.0.0.1:" + images.getLocalPort() + "/a.png\">");
			WhereToPlayDetailsActivity details = Robolectric.buildActivity(WhereToPlayDetailsActivity.class,
					new Intent().putExtra("type", 1).putExtra("whereToPlay", play)).setup().get();
			// setup() has returned while the image request is still unanswered, so loading does
			// not block the main thread. The content stays hidden until the image is settled.
			assertEquals(View.GONE, details.findViewById(R.id.play_content).getVisibility());
			shown.countDown();
			// After the 404 the content appears with its text, without the image.
			TestSupport.waitUntil(() -> text(details, R.id.play_content).startsWith("含佛香阁"));
		}
	}

	@Test
	public void detailsByIdActOnlyOnceLoaded() {
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the activity never loads
		WhereToPlayDetailsActivity details = Robolectric.buildActivity(WhereToPlayDetailsActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		// Waiting for the pending requests ensures the load has failed before the buttons are
		// tried.
		TestSupport.waitForRequests();
		details.findViewById(R.id.share).performClick();
		details.findViewById(R.id.consulting).performClick();
		details.findViewById(R.id.positioning).performClick();
		// Share, consult and map all need the loaded activity, so with only an id and no answer
		// none of them starts anything.
		assertNull(shadowOf(details).getNextStartedActivity());
		System.setProperty("xlg.server", server);
	}

	@Test
	public void reportAndBookNeedTheLogin() {
		WhereToPlayDetailsActivity details = details();
		// Without a login, reporting first shows a dialog; confirming dismisses it and starts
		// LoginActivity.
		details.findViewById(R.id.complaints).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.determine).performClick();
		assertFalse(dialog.isShowing());
		started(details, LoginActivity.class);
		// Booking without a login also asks first, and cancelling the dialog dismisses it.
		details.findViewById(R.id.sign_up).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The booking screen is built from the details intent so it gets the same activity. Even
		// then, submitting without a login sends the user to LoginActivity.
		SubmitOrdersActivity1 book = Robolectric.buildActivity(SubmitOrdersActivity1.class, details.getIntent()).setup().get();
		book.findViewById(R.id.submit).performClick();
		started(book, LoginActivity.class);

		TestSupport.login();
		// After logging in, the same screen submits and opens the new order's details.
		book.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(() -> "提交订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		started(book, OrderdetailsActivity.class);
		details.findViewById(R.id.complaints).performClick();
		Intent report = started(details, ComplaintsPopActivity.class);
		// A report of a where-to-play activity carries type 2 and the activity's id, "1" for the
		// first activity of 北京.
		assertEquals(2, report.getIntExtra("type", -1));
		assertEquals("1", report.getStringExtra("id"));
		details.findViewById(R.id.sign_up).performClick();
		assertEquals("颐和园学生票", ((WhereToPlay) started(details, SubmitOrdersActivity1.class).getSerializableExtra("whereToPlay")).getTitle());
	}

	@Test
	public void bookCountsTotalAndOpensTheOrder() {
		TestSupport.login();
		WhereToPlayDetailsActivity details = details();
		details.findViewById(R.id.sign_up).performClick();
		SubmitOrdersActivity1 book = Robolectric.buildActivity(SubmitOrdersActivity1.class, started(details, SubmitOrdersActivity1.class)).setup().get();
		// The booking screen starts at a count of 1, so the total is 1 × 30.0.
		assertEquals("合计：30.0", text(book, R.id.combined));
		book.findViewById(R.id.jia).performClick();
		book.findViewById(R.id.jia).performClick();
		// Two increments and one decrement take the count from 1 to 2, and the total becomes 2 ×
		// 30.0 = 60.0.
		book.findViewById(R.id.jian).performClick();
		assertEquals("2", text(book, R.id.num));
		assertEquals("合计：60.0", text(book, R.id.combined));
		((EditText) book.findViewById(R.id.note)).setText("下午到");
		book.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(() -> "提交订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		Intent order = started(book, OrderdetailsActivity.class);
		// The booking opens the order with type 0 and passes the order number, which the shown
		// details must match.
		assertEquals(0, order.getIntExtra("type", -1));

		OrderdetailsActivity shown = Robolectric.buildActivity(OrderdetailsActivity.class, order).setup().get();
		TestSupport.waitUntil(() -> "待支付".equals(text(shown, R.id.status)));
		assertEquals(order.getStringExtra("order_num"), text(shown, R.id.order_num));
		assertEquals("2", text(shown, R.id.num));
		assertEquals("￥60.0", text(shown, R.id.price));
		// The order's phone is the logged-in user's number, TestSupport.PHONE.
		assertEquals(TestSupport.PHONE, text(shown, R.id.tel));
		assertEquals("下午到", text(shown, R.id.note));
	}

	@Test
	public void bookingWithTouristsRefusesBadPhoneAndMissingIdCard() {
		TestSupport.login();
		WhereToPlayDetailsActivity details = details();
		details.findViewById(R.id.sign_up).performClick();
		// The same intent is retargeted at SubmitOrdersActivity, the variant that takes a contact
		// and tourists.
		Intent intent = started(details, SubmitOrdersActivity1.class).setClass(details, SubmitOrdersActivity.class);
		SubmitOrdersActivity book = Robolectric.buildActivity(SubmitOrdersActivity.class, intent).setup().get();
		((EditText) book.findViewById(R.id.name)).setText("张小明");
		((EditText) book.findViewById(R.id.tel)).setText("12345");
		book.findViewById(R.id.submit).performClick();
		// A five-digit phone is refused on submit before any request is sent.
		assertEquals("联系人手机号码输入错误！", ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.tel)).setText(TestSupport.PHONE);

		// The count goes to 2 before a tourist is added.
		book.findViewById(R.id.jia).performClick();
		book.findViewById(R.id.add_userinfo).performClick();
		Dialog tourist = ShadowDialog.getLatestDialog();
		assertTrue(tourist.isShowing());
		// The tourist dialog shows an id-card field and refuses to close while it is empty.
		assertEquals(View.VISIBLE, tourist.findViewById(R.id.ly_idcard).getVisibility());
		((EditText) tourist.findViewById(R.id.name)).setText("李四");
		((EditText) tourist.findViewById(R.id.tel)).setText("13900139000");
		tourist.findViewById(R.id.determine).performClick();
		assertEquals("添加用户身份证号码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) tourist.findViewById(R.id.idnum)).setText("11010119900101123x");
		tourist.findViewById(R.id.determine).performClick();
		assertFalse(tourist.isShowing());
		ListView tourists = (ListView) book.findViewById(R.id.listview);
		// The x entered at the end of the id number is shown in upper case in the tourist list.
		assertEquals("11010119900101123X", text(tourists.getAdapter().getView(0, null, tourists).findViewById(R.id.idnum)));
		book.findViewById(R.id.jian).performClick();
		book.findViewById(R.id.submit).performClick();
		// With the count lowered back to 1, submit is refused because the added tourist
		// information outnumbers the tourists.
		assertEquals("添加游客信息数量不能大于游客数量！", ShadowToast.getTextOfLatestToast());
		// Raising the count to 2 again lets the order go through. The shown order has 2 tickets
		// under the contact's name.
		book.findViewById(R.id.jia).performClick();

		book.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(() -> "提交订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		OrderdetailsActivity shown = Robolectric.buildActivity(OrderdetailsActivity.class, started(book, OrderdetailsActivity.class)).setup().get();
		TestSupport.waitUntil(() -> "2".equals(text(shown, R.id.num)));
		assertEquals("张小明", text(shown, R.id.name));
	}
}
