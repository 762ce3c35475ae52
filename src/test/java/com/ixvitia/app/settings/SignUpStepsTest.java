/*
 * Robolectric tests that pressing sign-up with a cached profile whose major is blank sends the
 * user through the info steps before the sign-up goes on. A part-time job takes the user from the
 * confirm dialog through SelfInfoStep1Activity to SignUpTypeActivity. An internship goes on to
 * SelfInfoStep2Activity and then back to PracticeDetailsActivity, which finishes the sign-up.
 * confirmInfoDialog and fillInTheMajor carry the flow from one screen to the next, and each test
 * checks the intent that the last screen queued. setUp must run first, because the tests need the
 * logged-in user and the incomplete profile it caches.
 */
package com.ixvitia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.homepage.parttime.activity.PartTimeDetailsActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpOKActivity;
import com.ixvitia.app.homepage.parttime.activity.SignUpTypeActivity;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.practice.PracticeDetailsActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up with an incomplete profile: the details screens send the user through the info steps. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStepsTest {

	/**
	 * App cache filled by setUp; the internship test also writes experience lists into it before
	 * opening the details screen.
	 */
	private LocalCache cache;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		cache = LocalCache.getInstance(RuntimeEnvironment.getApplication());
		// Starts from the server's own profile with only the major blanked, so a single field is
		// missing and typing the major in step one is enough to pass it.
		SelfInfo info = SelfInfoTest.serverInfo();
		info.major = "";
		cache.saveSelfInfo(info);
	}

	/** Confirms the "complete your info" dialog that the details screen shows on sign-up and returns the step started. */
	private static Intent confirmInfoDialog(android.app.Activity details) {
		// With an incomplete profile, the sign-up button opens a dialog instead of signing up, and
		// determine confirms it.
		details.findViewById(R.id.btn_signup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
		// getNextStartedActivity removes the intent from the queue, so the caller gets the step
		// intent once and later reads see only newer starts.
		Intent step = shadowOf(details).getNextStartedActivity();
		assertEquals(SelfInfoStep1Activity.class.getName(), step.getComponent().getClassName());
		return step;
	}

	/**
	 * Runs step one twice: the first finish, with the major still empty, must show the completion
	 * toast. The second finish, with a major typed, saves and closes the screen, and only then is
	 * the profile read back from the server.
	 */
	private static SelfInfoStep1Activity fillInTheMajor(Intent step, String finish) {
		SelfInfoStep1Activity s1 = Robolectric.buildActivity(SelfInfoStep1Activity.class, step).setup().get();
		assertEquals(finish, SelfInfoTest.text(s1, R.id.btn_finish));
		s1.findViewById(R.id.btn_finish).performClick();
		assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
		((EditText) s1.findViewById(R.id.Specialty)).setText("软件工程");
		s1.findViewById(R.id.btn_finish).performClick();
		TestSupport.waitUntil(s1::isFinishing);
		SelfInfo server = SelfInfoTest.serverInfo();
		assertEquals("软件工程", server.major);
		// The head image, never edited on this screen, must come back from the server unchanged
		// after the save.
		assertEquals("http://image.campusjobs.example/u/1.png", server.head_img);
		return s1;
	}

	@Test
	public void partTimeSignUpSavesStepOneAndGoesToTheSignUpWays() {
		PartTimeModel job = BaseModel.fromJson("{\"id\":\"1\",\"status\":1,\"title\":\"中关村地铁站传单派发\"}", PartTimeModel.class);
		PartTimeDetailsActivity details = Robolectric.buildActivity(PartTimeDetailsActivity.class,
				new Intent().putExtra("partTime", job)).setup().get();
		// Waits until the dialog the details screen opened on start has closed, so the dialog that
		// confirmInfoDialog reads is the info dialog.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Part-time sign-ups have only step one, so its button reads 完成.
		SelfInfoStep1Activity s1 = fillInTheMajor(confirmInfoDialog(details), "完成");
		Intent next = shadowOf(s1).getNextStartedActivity();
		assertEquals(SignUpTypeActivity.class.getName(), next.getComponent().getClassName());
		// Step one hands the sign-up straight on: type 1, the SignUp parcel and the job with id
		// "1" as jobinfo.
		assertEquals(1, next.getIntExtra("type", 0));
		assertNotNull(next.getParcelableExtra("SignUp"));
		assertEquals("1", ((PartTimeModel) next.getParcelableExtra("jobinfo")).id);
	}

	@Test
	public void internshipSignUpGoesThroughStepTwoUntilTheExperiencesAreComplete() {
		// Empty lists for experience types 1 to 3 make step two start with nothing filled, so its
		// finish button is disabled.
		for (int type = 1; type <= 3; type++) {
			cache.saveExperence(type, new ArrayList<>());
		}
		PracticeModel practice = BaseModel.fromJson("{\"id\":\"1\"}", PracticeModel.class);
		ActivityController<PracticeDetailsActivity> details = Robolectric.buildActivity(PracticeDetailsActivity.class,
				new Intent().putExtra("Practice", practice)).setup();
		// Sign-up is tapped only after the details screen enables the button.
		TestSupport.waitUntil(() -> details.get().findViewById(R.id.btn_signup).isEnabled());

		// Internships read 下一步 on step one because step two follows.
		SelfInfoStep1Activity s1 = fillInTheMajor(confirmInfoDialog(details.get()), "下一步");
		Intent next = shadowOf(s1).getNextStartedActivity();
		assertEquals(SelfInfoStep2Activity.class.getName(), next.getComponent().getClassName());
		ActivityController<SelfInfoStep2Activity> step2 = Robolectric.buildActivity(SelfInfoStep2Activity.class, next).setup();
		SelfInfoStep2Activity s2 = step2.get();
		assertFalse(s2.findViewById(R.id.btn_finish).isEnabled());
		assertEquals("未填写", SelfInfoTest.text(s2, R.id.unset_campus));

		s2.findViewById(R.id.campus).performClick();
		ExperenceListActivity list = Robolectric.buildActivity(ExperenceListActivity.class,
				shadowOf(s2).getNextStartedActivity()).setup().get();
		ExperenceTest.addExperence(list, false, "班级学习委员", "组织班级学习小组，每周整理课程笔记并答疑。", 2022, 9);
		// Step two sees the experience added on the list screen only after a pause and resume,
		// which is also the path of returning from that screen.
		step2.pause().resume();
		assertEquals("已填写", SelfInfoTest.text(s2, R.id.unset_campus));
		assertTrue(s2.findViewById(R.id.btn_finish).isEnabled());

		s2.findViewById(R.id.btn_finish).performClick();
		// Finishing step two goes back to the details screen with directSignUp set. newIntent
		// delivers that intent, and the details screen then signs up without the dialog, showing
		// 报名成功 and opening SignUpOKActivity.
		Intent back = shadowOf(s2).getNextStartedActivity();
		assertEquals(PracticeDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("directSignUp", false));
		details.newIntent(back);
		TestSupport.waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SignUpOKActivity.class.getName(), shadowOf(details.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
