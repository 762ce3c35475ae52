/*
 * Checks the older personal centre screens against the local server. It covers sending a
 * logged-out user to login, the profile form with its three pickers and its save, the two phone
 * change flows with SMS codes, and the complaint, about-us and agreement screens. The pickers
 * themselves are not run: their results are handed back with receiveResult, so each test drives
 * one screen at a time. next() and classOf() turn the next started intent into a Class for the
 * comparisons.
 */
package com.ixvitia.app.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.app.personalcenter.activity.AboutUsActivity;
import com.ixvitia.app.personalcenter.activity.ComplaintsActivity;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.app.personalcenter.activity.MyOrderActivity;
import com.ixvitia.app.personalcenter.activity.PersonInfoActivity;
import com.ixvitia.app.personalcenter.activity.PersonalcenterActivity;
import com.ixvitia.app.personalcenter.activity.RegisteredAgreementActivity;
import com.ixvitia.app.personalcenter.activity.SelectAllCityActivity;
import com.ixvitia.app.personalcenter.activity.SelectGradeActivity;
import com.ixvitia.app.personalcenter.activity.SelectUniversityActivity;
import com.ixvitia.app.personalcenter.activity.UpdatePhoneNumActivity;
import com.ixvitia.app.settings.ChangePhoneActivity;
import com.ixvitia.app.settings.SettingsActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The old personal centre, its profile, the phone changes, complaints, about us and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class OldPersonalCentreTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Pops one started intent, so a later call never sees it again. Here each click starts a
	 * single activity, so each check matches the click just made.
	 */
	private static Class<?> next(Activity a) {
		return classOf(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * A missing class becomes an AssertionError, so the test fails instead of the helper declaring
	 * a checked exception.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void centreOpensLoginThenShowsAccountAndEntries() {
		// Built before any login, the centre starts the login screen instead of showing an
		// account.
		PersonalcenterActivity out = Robolectric.buildActivity(PersonalcenterActivity.class).setup().get();
		assertEquals(LoginActivity.class, next(out));

		TestSupport.login();
		PersonalcenterActivity centre = Robolectric.buildActivity(PersonalcenterActivity.class).setup().get();
		// The account line is a label followed by the logged-in phone number.
		assertEquals("账号：" + TestSupport.PHONE, ((TextView) centre.findViewById(R.id.user)).getText().toString());
		centre.findViewById(R.id.person_info).performClick();
		assertEquals(PersonInfoActivity.class, next(centre));
		centre.findViewById(R.id.my_order).performClick();
		assertEquals(MyOrderActivity.class, next(centre));
		centre.findViewById(R.id.setup).performClick();
		assertEquals(SettingsActivity.class, next(centre));
	}

	@Test
	public void profileSavesSexCityUniversityAndYear() {
		TestSupport.login();
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		assertEquals(TestSupport.PHONE, ((TextView) info.findViewById(R.id.phone_num)).getText().toString());
		// Choosing women is what the save later stores as sex 1.
		info.findViewById(R.id.women).performClick();

		info.findViewById(R.id.city).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectAllCityActivity.class, classOf(pick));
		City city = new City();
		city.setId("2");
		city.setName("上海");
		// The picked city comes back as a result. Its name is then passed to the university picker
		// as cityName, so the university list is for the city just chosen.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", city));

		info.findViewById(R.id.university).performClick();
		pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectUniversityActivity.class, classOf(pick));
		assertEquals("上海", pick.getStringExtra("cityName"));
		University university = new University();
		university.setName("复旦大学");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("university", university));

		info.findViewById(R.id.grade).performClick();
		pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectGradeActivity.class, classOf(pick));
		Years year = new Years();
		year.setYear("2021");
		// The year result shows at once, with a suffix after 2021, before anything is saved.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("year", year));
		assertEquals("2021年", ((TextView) info.findViewById(R.id.grade_txt)).getText().toString());

		// Saving is asynchronous. The wait is on the cached user gaining the city; after that, the
		// toast, the finishing screen and the other cached fields are checked.
		info.findViewById(R.id.save).performClick();
		LocalCache cache = LocalCache.getInstance(info);
		TestSupport.waitUntil(() -> "上海".equals(cache.getUserInfo().getCityName()));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		User user = cache.getUserInfo();
		assertEquals("复旦大学", user.getUniversityName());
		assertEquals("2021", user.getYear());
		assertEquals(1, user.getSex());
	}

	@Test
	public void phoneNumberChangesWithTheSmsCode() {
		TestSupport.login();
		UpdatePhoneNumActivity screen = Robolectric.buildActivity(UpdatePhoneNumActivity.class).setup().get();
		String phone = "13912345678";
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		// The code button is disabled from a successful send until its countdown ends. 61 seconds
		// of main-looper time let the countdown run out.
		screen.findViewById(R.id.hqyzm).performClick();
		TestSupport.waitUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// no second code (nor countdown) until this one has counted down
		assertFalse(screen.findViewById(R.id.hqyzm).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(screen.findViewById(R.id.hqyzm).isEnabled());
		((EditText) screen.findViewById(R.id.yzm)).setText(StandInServer.lastCode(phone));
		((EditText) screen.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		// Completing with the server's code and the password finishes the screen with RESULT_OK
		// and puts the new number in newphone for the screen that started it.
		screen.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(screen::isFinishing);
		assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(phone, shadowOf(screen).getResultIntent().getStringExtra("newphone"));
	}

	@Test
	public void changePhoneRunsItsTwoSteps() {
		TestSupport.login();
		ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		EditText phone = (EditText) screen.findViewById(R.id.phone);
		EditText code = (EditText) screen.findViewById(R.id.yzm);
		phone.setText(TestSupport.PHONE);
		code.setText(TestSupport.PASSWORD);
		// The first step takes the phone and the account password, typed into the code field.
		// Completing it moves to the rebind step, which the tip's new text confirms; the SMS code
		// is only asked for in that second step.
		screen.findViewById(R.id.complete).performClick();
		assertEquals("修改绑定", ((TextView) screen.findViewById(R.id.tip)).getText().toString());

		phone.setText(TestSupport.PHONE);
		screen.findViewById(R.id.hqyzm).performClick();
		TestSupport.waitUntil(() -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.findViewById(R.id.hqyzm).isEnabled());
		code.setText(StandInServer.lastCode(TestSupport.PHONE));
		// With the code the server recorded for this phone, completing finishes the screen.
		screen.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(screen::isFinishing);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void complaintAboutUsAndAgreement() {
		TestSupport.login();
		ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		// Sending an empty complaint only toasts a prompt. The screen stays open until text is
		// given, and then a send finishes it.
		complaints.findViewById(R.id.send).performClick();
		assertEquals("请输入您要投诉的内容", ShadowToast.getTextOfLatestToast());
		((EditText) complaints.findViewById(R.id.edit)).setText("活动现场与介绍不符，希望改进。");
		complaints.findViewById(R.id.send).performClick();
		TestSupport.waitUntil(complaints::isFinishing);
		assertEquals("感谢您的建议！", ShadowToast.getTextOfLatestToast());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The back view finishes the about-us screen.
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());

		String url = "http://www.campusjobs.example/agreement.html";
		RegisteredAgreementActivity agreement = Robolectric.buildActivity(RegisteredAgreementActivity.class,
				new Intent().putExtra("url", url).putExtra("title", "注册协议")).setup().get();
		// The WebView is found in the decor view. The loaded URL keeps the given path but sits on
		// the xlg.server base rather than the given host.
		String loaded = shadowOf(TestSupport.find(agreement.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertEquals(System.getProperty("xlg.server") + "/agreement.html", loaded);
	}
}
