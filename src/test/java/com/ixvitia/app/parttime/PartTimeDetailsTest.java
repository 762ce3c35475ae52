/*
 * Exercises the job details screen end to end with a logged-in user and the test server. Each test
 * reaches the screen the way a user does, by tapping a row of the main tab's list. It then taps
 * favourite, share, report and sign-up, and checks the toasts, the local cache and the intents
 * started. Sign-up is checked for a complete profile, an incomplete one, a full job and a job
 * already signed up for.
 */
package com.ixvitia.app.parttime;

import static com.ixvitia.app.parttime.PartTimeTabTest.latestPopup;
import static com.ixvitia.app.parttime.PartTimeTabTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpOKActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpTypeActivity;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.settings.SelfInfoStep1Activity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A job's details: favourite, share, report and the sign-up ways. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeDetailsTest {

	/**
	 * Kept so shadowOf(app) can reach the started-activity queue and the package manager.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens the details of a job by tapping it in the tab's list. */
	private PartTimeDetailsActivity details(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		// Rows arrive asynchronously, so the title must be listed before its position can be
		// computed.
		TestSupport.waitUntil(() -> PartTimeTabTest.titles(list).contains(title));
		ListView lv = list.getRefreshableView();
		// Item positions in the ListView include header views, so the title's index among the data
		// rows is shifted by their count.
		int row = lv.getHeaderViewsCount() + PartTimeTabTest.titles(list).indexOf(title);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The tap only queues an intent. The details activity is then built from that intent and
		// made visible.
		Intent open = waitStarted(PartTimeDetailsActivity.class);
		PartTimeDetailsActivity details = Robolectric.buildActivity(PartTimeDetailsActivity.class, open).setup().visible().get();
		// Waits until the latest dialog is gone or hidden, so the screen has settled before its
		// title is read.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(title, ((TextView) details.findViewById(R.id.title)).getText().toString());
		// Drops intents queued while opening the screen, so the test's own checks of the next
		// started activity are not confused by them.
		shadowOf(app).clearNextStartedActivities();
		return details;
	}

	@Test
	public void favouriteShareAndReport() {
		// Favouriting is checked in two places: the view's selected state, and local cache
		// collection 1 keyed by job id "1". A second tap reverses both.
		PartTimeDetailsActivity details = details("中关村地铁站传单派发");
		View fav = details.findViewById(R.id.fav);
		fav.performClick();
		TestSupport.waitUntil(() -> fav.isSelected());
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LocalCache.getInstance(app).getCollection(1).containsKey("1"));
		fav.performClick();
		TestSupport.waitUntil(() -> !fav.isSelected());
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(LocalCache.getInstance(app).getCollection(1).containsKey("1"));

		// Share goes through an ACTION_CHOOSER whose wrapped ACTION_SEND carries the title as
		// subject and a link ending in the job id.
		details.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("中关村地铁站传单派发", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Zjz/Share/parttime?id=1"));

		// The report button opens a popup. Its first option (r1) starts ComplaintsPopActivity with
		// the job id and type 1.
		details.findViewById(R.id.btn_complain).performClick();
		latestPopup().getContentView().findViewById(R.id.r1).performClick();
		Intent complain = shadowOf(details).getNextStartedActivity();
		assertEquals(ComplaintsPopActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals("1", complain.getStringExtra("id"));
		assertEquals(1, complain.getIntExtra("type", 0));
		ComplaintsPopActivity report = Robolectric.buildActivity(ComplaintsPopActivity.class, complain).setup().get();
		EditText reason = (EditText) report.findViewById(R.id.reason);
		View submit = report.findViewById(R.id.submit);
		// A short reason leaves submit disabled and a longer one enables it. Only these two
		// lengths are checked, not the exact threshold.
		reason.setText("信息不实");
		assertFalse(submit.isEnabled());
		reason.setText("到了现场发现根本没有这个岗位，联系人也不接电话");
		assertTrue(submit.isEnabled());
		submit.performClick();
		// The report screen finishes only after the server has answered, hence the wait before
		// reading the toast.
		TestSupport.waitUntil(report::isFinishing);
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpByEveryWay() {
		// Registers a fake dialer and SMS app with DEFAULT-category filters for the tel and smsto
		// schemes, so the DIAL and SENDTO intents from the sign-up screen resolve to an activity.
		ComponentName dialer = new ComponentName("com.example.phone", "com.example.phone.Dial");
		ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		IntentFilter send = new IntentFilter(Intent.ACTION_SENDTO);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataScheme("smsto");
		// addIntentFilterForActivity declares a checked exception, so any failure here becomes a
		// test failure.
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, send);
		} catch (Exception e) {
			throw new AssertionError(e);
		}

		// The login in setUp leaves a complete profile. That is the condition under which sign-up
		// opens the ways screen rather than the profile prompt.
		assertTrue(XlgUtils.IsSelfInfoComplete(app));
		PartTimeDetailsActivity details = details("中关村地铁站传单派发");
		details.findViewById(R.id.btn_signup).performClick();
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(SignUpTypeActivity.class.getName(), open.getComponent().getClassName());
		SignUpTypeActivity ways = Robolectric.buildActivity(SignUpTypeActivity.class, open).setup().get();

		// Phone and SMS both use the job's contact number. The SMS body is a fixed prefix followed
		// by the job title.
		ways.findViewById(R.id.tel).performClick();
		Intent call = shadowOf(ways).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		ways.findViewById(R.id.sms).performClick();
		Intent text = shadowOf(ways).getNextStartedActivity();
		assertEquals("smsto:13900000001", text.getDataString());
		assertEquals("报名兼职：中关村地铁站传单派发", text.getStringExtra("sms_body"));
		// The "other" way reveals a text view holding the job's alternative sign-up note.
		ways.findViewById(R.id.other).performClick();
		TextView other = (TextView) ways.findViewById(R.id.other_signup);
		assertEquals(View.VISIBLE, other.getVisibility());
		assertEquals("也可以到现场找负责人报名", other.getText().toString());

		// Resume sign-up posts to the server, finishes the ways screen and queues SignUpOKActivity
		// and then MainActivity, in that order. The confirmation screen shows the job title after
		// a prefix.
		ways.findViewById(R.id.resume).performClick();
		TestSupport.waitUntil(ways::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Intent ok = shadowOf(ways).getNextStartedActivity();
		assertEquals(SignUpOKActivity.class.getName(), ok.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
		SignUpOKActivity done = Robolectric.buildActivity(SignUpOKActivity.class, ok).setup().get();
		assertEquals("兼职：中关村地铁站传单派发", ((TextView) done.findViewById(R.id.jobinfo)).getText().toString());

		// Reopening the same job through the list shows the button disabled with the
		// already-signed label, once the details have loaded.
		TextView again = (TextView) details("中关村地铁站传单派发").findViewById(R.id.btn_signup);
		TestSupport.waitUntil(() -> !again.isEnabled());
		assertEquals("简历报名（已报）", again.getText().toString());
	}

	@Test
	public void incompleteProfileLeadsToTheProfile() {
		// Clearing one profile field and saving it makes the profile incomplete. Sign-up then
		// shows a dialog instead of the ways screen, and confirming it closes the dialog and opens
		// step 1 of the profile.
		LocalCache cache = LocalCache.getInstance(app);
		SelfInfo info = cache.getSelfInfo();
		info.major = null;
		cache.saveSelfInfo(info);
		assertFalse(XlgUtils.IsSelfInfoComplete(app));
		PartTimeDetailsActivity details = details("中关村地铁站传单派发");
		details.findViewById(R.id.btn_signup).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.determine).performClick();
		assertFalse(dialog.isShowing());
		Intent profile = shadowOf(details).getNextStartedActivity();
		assertEquals(SelfInfoStep1Activity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("step", 0));
	}

	@Test
	public void fullJobCannotBeSignedUpFor() {
		// A full job shows the full label on its button. Tapping it only shows a toast, and no
		// activity is started.
		PartTimeDetailsActivity details = details("音乐节场地引导");
		TextView signUp = (TextView) details.findViewById(R.id.btn_signup);
		assertEquals("招聘已满", signUp.getText().toString());
		signUp.performClick();
		assertEquals("招聘已满，感谢您的关注", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}
}
