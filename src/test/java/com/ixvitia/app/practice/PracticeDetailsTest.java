/*
 * Drives the internship details screen, opened from the practice tab, against the local server. It
 * covers showing the posting, favourites, sharing and reporting, favourites while logged out, and
 * applying with a complete and with an incomplete profile. The static helpers are shared with the
 * other practice tests. The last test chains the profile steps by hand, building each screen from
 * the intent the previous one started and handing results back, then delivers the final intent to
 * the details screen it kept open.
 */
package com.ixvitia.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.activity.SimpleListActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.activity.ComplaintsPopActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpOKActivity;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.personalcenter.activity.RegisteredActivity;
import com.ixvitia.app.settings.AddExperenceActivity;
import com.ixvitia.app.settings.ChooseSchoolActivity;
import com.ixvitia.app.settings.ExperenceListActivity;
import com.ixvitia.app.settings.SelfInfoStep1Activity;
import com.ixvitia.app.settings.SelfInfoStep2Activity;
import com.ixvitia.app.utils.XlgUtils;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Duration;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeDetailsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Builds the activity that the given one started last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Pops the started intent and checks its class before building, so a wrong screen fails
		// here instead of as a cast error in the caller.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the result that a picker screen set back to the screen that opened it. */
	static void giveBack(Activity from, Activity picker) {
		// Uses the picker's own starting intent as the request, so the opener matches the result
		// to the request it made.
		shadowOf(from).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitToast(String text) {
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailsFavouriteShareAndReport() {
		TestSupport.login();
		PracticeDetailsActivity details = Robolectric.buildActivity(PracticeDetailsActivity.class,
				PracticeTabTest.tapInTab("招聘助理实习生")).setup().get();
		assertEquals("130元/天", text(details, R.id.salary));
		assertEquals("3天/周", text(details, R.id.day));
		assertEquals("远山咨询", text(details, R.id.companyname));
		assertEquals("筛选简历，安排面试。", text(details, R.id.content));
		// The deadline is checked only by its year-month-day shape, since its value depends on the
		// data.
		assertTrue(text(details, R.id.deadline).matches("\\d{4}-\\d{2}-\\d{2}"));

		// Each click flips the favourite on the server, and the selected state follows the answer,
		// so two clicks leave it unselected again.
		details.findViewById(R.id.fav).performClick();
		waitToast("添加收藏成功");
		assertTrue(details.findViewById(R.id.fav).isSelected());
		details.findViewById(R.id.fav).performClick();
		waitToast("取消收藏成功");
		assertFalse(details.findViewById(R.id.fav).isSelected());

		// Sharing wraps a send intent in a chooser, and the shared text ends with the link for
		// this internship, id 7.
		details.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("practice?id=7"));

		// Reporting shows a popup of reasons. Picking r2 closes it and opens the report screen
		// with type and class both 2, and submitting a reason finishes that screen.
		details.findViewById(R.id.btn_complain).performClick();
		PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(reasons.isShowing());
		reasons.getContentView().findViewById(R.id.r2).performClick();
		assertFalse(reasons.isShowing());
		Intent report = shadowOf(details).getNextStartedActivity();
		assertEquals(ComplaintsPopActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(2, report.getIntExtra("type", 0));
		assertEquals(2, report.getIntExtra("class", 0));
		ComplaintsPopActivity complain = Robolectric.buildActivity(ComplaintsPopActivity.class, report).setup().get();
		((EditText) complain.findViewById(R.id.reason)).setText("面试时要求先交三百元培训费才能入职。");
		complain.findViewById(R.id.submit).performClick();
		waitToast("投诉成功");
		assertTrue(complain.isFinishing());
	}

	@Test
	public void favouriteRefusedWhenLoggedOut() {
		PracticeDetailsActivity details = Robolectric.buildActivity(PracticeDetailsActivity.class,
				PracticeTabTest.tapInTab("招聘助理实习生")).setup().get();
		// Without a login the favourite fails: the failure toast shows and the button stays
		// unselected.
		details.findViewById(R.id.fav).performClick();
		waitToast("添加收藏失败");
		assertFalse(details.findViewById(R.id.fav).isSelected());
	}

	@Test
	public void applyWithACompleteProfile() {
		TestSupport.login();
		// The seeded account's profile is already complete, which lets the application go straight
		// through.
		assertTrue(XlgUtils.IsSelfInfoComplete(RuntimeEnvironment.getApplication()));
		Intent open = PracticeTabTest.tapInTab("招聘助理实习生");
		PracticeDetailsActivity details = Robolectric.buildActivity(PracticeDetailsActivity.class, open).setup().get();
		// Waits until the apply button is enabled before clicking it.
		TestSupport.waitUntil(() -> details.findViewById(R.id.btn_signup).isEnabled());
		details.findViewById(R.id.btn_signup).performClick();
		// A successful application finishes the screen and starts both MainActivity and
		// SignUpOKActivity. The latter's intent carries type 2 and this internship, id 7.
		waitToast("报名成功");
		assertTrue(details.isFinishing());
		Intent ok = shadowOf(details).getNextStartedActivity(); // the last one started: above MainActivity
		assertEquals(SignUpOKActivity.class.getName(), ok.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, ok.getIntExtra("type", 0));
		assertEquals("7", ((PracticeModel) ok.getParcelableExtra("jobinfo")).id);
		Robolectric.buildActivity(SignUpOKActivity.class, ok).setup();

		// the server keeps the application: the details now say so
		PracticeDetailsActivity again = Robolectric.buildActivity(PracticeDetailsActivity.class, open).setup().get();
		// Reopened from the same intent, the button shows the applied label and is disabled,
		// because the server kept the application.
		TestSupport.waitUntil(() -> "已经报名".equals(text(again, R.id.btn_signup)));
		assertFalse(again.findViewById(R.id.btn_signup).isEnabled());
	}

	@Test
	public void applyWithAnIncompleteProfileRunsTheProfileSteps() {
		// a new account: no profile, no experiences
		RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// A newly registered account has no profile and no experiences, so applying must run the
		// profile steps first.
		type(register, R.id.phone, "13911112222");
		register.findViewById(R.id.hqyzm).performClick();
		// The code is read only once the server holds one for this phone.
		TestSupport.waitUntil(() -> StandInServer.lastCode("13911112222") != null);
		type(register, R.id.yzm, StandInServer.lastCode("13911112222"));
		type(register, R.id.password, "abc123");
		register.findViewById(R.id.complete).performClick();
		// Registration counts as done once the cache holds a token.
		TestSupport.waitUntil(() -> !TextUtils.isEmpty(LocalCache.getInstance(register).getToken()));

		// The controller is kept so that the final intent can be delivered to this same details
		// screen with newIntent.
		ActivityController<PracticeDetailsActivity> controller = Robolectric.buildActivity(PracticeDetailsActivity.class,
				PracticeTabTest.tapInTab("招聘助理实习生")).setup();
		PracticeDetailsActivity details = controller.get();
		TestSupport.waitUntil(() -> details.findViewById(R.id.btn_signup).isEnabled());
		details.findViewById(R.id.btn_signup).performClick();
		// An incomplete profile gets a dialog instead of an application, and confirming the dialog
		// opens the first profile step.
		Dialog notComplete = ShadowDialog.getLatestDialog();
		assertTrue(notComplete.isShowing());
		notComplete.findViewById(R.id.determine).performClick();

		SelfInfoStep1Activity step1 = follow(details, SelfInfoStep1Activity.class);
		type(step1, R.id.name, "李小红");
		type(step1, R.id.height, "165");
		type(step1, R.id.weight, "50");
		type(step1, R.id.Specialty, "会计学");
		step1.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so year 2002, month 4 and day 20 set 20 May 2002.
		date.updateDate(2002, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step1.findViewById(R.id.layout_university).performClick();
		ChooseSchoolActivity school = follow(step1, ChooseSchoolActivity.class);
		type(school, R.id.search, "北京");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // it searches after a pause in typing
		ListView schools = (ListView) school.findViewById(com.zaldavex.library.R.id.listView);
		TestSupport.waitUntil(() -> schools.getAdapter().getCount() > 0);
		schools.performItemClick(null, 0, 0);
		// Clicking the school row sets the picker's result, which giveBack hands to step 1.
		giveBack(step1, school);
		// Year and degree use the same simple list screen. Each one picks row 1 and returns it the
		// same way.
		for (int row : new int[] {R.id.layout_year, R.id.layout_degree}) {
			step1.findViewById(row).performClick();
			SimpleListActivity list = follow(step1, SimpleListActivity.class);
			((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
			giveBack(step1, list);
		}
		// Finishing step 1 closes it and starts step 2, whose intent is built next.
		step1.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(() -> step1.isFinishing());

		ActivityController<SelfInfoStep2Activity> step2 = Robolectric.buildActivity(SelfInfoStep2Activity.class,
				shadowOf(step1).getNextStartedActivity()).setup();
		// Step 2 cannot finish while the account has no experience.
		assertFalse(step2.get().findViewById(R.id.btn_finish).isEnabled());
		step2.get().findViewById(R.id.practice).performClick();
		// with no experiences the list opens the form at once
		AddExperenceActivity add = follow(follow(step2.get(), ExperenceListActivity.class), AddExperenceActivity.class);
		type(add, R.id.job, "会计师事务所审计助理");
		type(add, R.id.describe, "协助整理审计底稿，核对凭证与银行流水。");
		add.findViewById(R.id.save).performClick();
		TestSupport.waitUntil(() -> add.isFinishing());
		// Pausing and resuming step 2 lets it pick up the experience just saved, after which its
		// finish button works.
		step2.pause().resume();
		step2.get().findViewById(R.id.btn_finish).performClick();

		// Finishing step 2 starts details again with directSignUp set. Delivering that intent to
		// the kept controller makes details apply without another click, which starts the success
		// and main screens.
		Intent back = shadowOf(step2.get()).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("directSignUp", false));
		controller.newIntent(back);
		waitToast("报名成功");
		assertEquals(SignUpOKActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
