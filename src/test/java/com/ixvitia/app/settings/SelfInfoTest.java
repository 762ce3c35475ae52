/*
 * Tests the profile screen SelfInfoActivity against the server TestSupport starts. open builds the
 * screen and waits for the server's data, and text reads any TextView. serverInfo fetches the
 * profile through the app's own XlgRequest, so values are parsed as the app parses them, while
 * pickDate and pickFromList drive the birthday dialog and the SimpleListActivity pickers. Each
 * test changes something (text fields, avatar, year and degree, school), saves it, and compares
 * the screen, LocalCache and the server; the last test checks the Zhima credit row after a grant
 * on the server.
 */
package com.ixvitia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.extend.library.net.BaseClient;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.activity.SimpleListActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.app.model.SelfInfo;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.zmxy.Zmsm;
import com.ixvitia.app.zmxy.ZmxyShow;
import com.ixvitia.schoolunionpurchase.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;
import standin.StandInServer;

/** The profile screen: edit and save, avatar, school, entry year and degree, the Zhima credit row. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoTest {

	/**
	 * Taken fresh before each test, after login, from the application's cache.
	 */
	private LocalCache cache;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		cache = LocalCache.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Opens the profile (the login cached only the phone) and waits until the server's info and experiences are in. */
	static SelfInfoActivity open() {
		SelfInfoActivity activity = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
		// Waiting for the loading dialog to close as well as for the name keeps later clicks from
		// racing that dialog.
		TestSupport.waitUntil(() -> text(activity, R.id.name).equals("张小明") && !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The profile as the server now has it, read through the app's request code. */
	static SelfInfo serverInfo() {
		// A one-element array lets the anonymous handler hand back its result, and the wait below
		// polls it until the asynchronous answer arrives.
		SelfInfo[] info = new SelfInfo[1];
		new XlgRequest("http://api.app.example/user/v2/info", BaseClient.Method.POST).request(null, new XlgRequestHandler() {
			@Override
			public void onSuccess(String str) {
				info[0] = AllResponse.SelfInfoResponse.fromJson(str, AllResponse.SelfInfoResponse.class).data;
			}
		});
		TestSupport.waitUntil(() -> info[0] != null);
		return info[0];
	}

	private static void pickDate(Activity a, int year, int month, int day) {
		a.findViewById(R.id.birthday).performClick();
		// The date dialog is the latest one the click opened; updateDate sets it as scrolling
		// would, before the positive button confirms.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editAndSaveTheProfile() {
		SelfInfoActivity a = open();
		((EditText) a.findViewById(R.id.name)).setText("李小红");
		a.findViewById(R.id.female).performClick();
		// Picking the first day of next year must be refused with the future-birthday toast.
		pickDate(a, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("生日不能大于今天", ShadowToast.getTextOfLatestToast());
		// DatePicker months count from zero, so month 4 shows as 05.
		pickDate(a, 2001, 4, 20);
		assertEquals("2001-05-20", text(a, R.id.birthday));
		((EditText) a.findViewById(R.id.height)).setText("168");
		((EditText) a.findViewById(R.id.weight)).setText("52");
		((EditText) a.findViewById(R.id.Specialty)).setText("金融学");
		a.findViewById(R.id.save).performClick();
		TestSupport.waitUntil(() -> "更新个人信息成功".equals(ShadowToast.getTextOfLatestToast()));

		SelfInfo server = serverInfo();
		assertEquals("李小红", server.name);
		// Choosing female is stored as sex 1.
		assertEquals(1, server.sex);
		// The birthday reaches the server as epoch seconds for the picked day, not as
		// milliseconds.
		assertEquals(990316800L, server.birthday);
		assertEquals(168, server.height);
		assertEquals(52, server.weight);
		assertEquals("金融学", server.major);
		// The avatar URL is unchanged, since only text fields were saved.
		assertEquals("http://image.campusjobs.example/u/1.png", server.head_img);
		assertEquals("李小红", cache.getSelfInfo().name);
		assertEquals("金融学", cache.getSelfInfo().major);
	}

	@Test
	public void changeTheAvatar() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 300 by 200 red PNG in the cache directory serves as the picture the gallery returns.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SelfInfoActivity a = open();
		// the old avatar's two loads (cached and server profile) land before the new one is picked
		TestSupport.waitUntil(() -> StandInServer.hits("/u/1.png") == 2);
		TestSupport.waitForRequests();
		a.findViewById(R.id.editportrait).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the file's URI as the pick result makes the profile start the crop screen
		// next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		// CropImage already holds an OK result after setup, so its result intent can be passed
		// straight back.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		TestSupport.waitUntil(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));

		String url = (String) a.findViewById(R.id.portrait).getTag();
		// The upload answers with a new numbered jpg URL, which replaces the old png and is kept
		// in the view's tag.
		assertTrue(url, url.matches("http://image\\.campusjobs\\.example/u/\\d+\\.jpg"));
		assertEquals(url, serverInfo().head_img);
		assertEquals(url, cache.getSelfInfo().head_img);
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.portrait)).getDrawable()).getBitmap();
		// The shown bitmap is 100 by 100, so the 300 by 200 picture was cropped and scaled to a
		// square before display.
		assertEquals(100, shown.getWidth());
		assertEquals(100, shown.getHeight());
	}

	@Test
	public void chooseTheEntryYearAndTheDegree() {
		SelfInfoActivity a = open();
		a.findViewById(R.id.layout_year).performClick();
		// Both pickers go through pickFromList, which expects request code 1000 for either one.
		pickFromList(a, "选择年份", "2020");
		a.findViewById(R.id.layout_degree).performClick();
		pickFromList(a, "选择学历", "硕士");
		assertEquals("2020", text(a, R.id.year));
		assertEquals("硕士", text(a, R.id.degree));

		a.findViewById(R.id.save).performClick();
		TestSupport.waitUntil(() -> "更新个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
		SelfInfo server = serverInfo();
		assertEquals(2020, server.year);
		// The chosen degree row is sent as code 3, while the year is sent as the number itself.
		assertEquals(3, server.degrees);
	}

	@Test
	public void chooseTheSchool() {
		SelfInfoActivity a = open();
		a.findViewById(R.id.layout_university).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// 1004 is the request code for the school chooser.
		assertEquals(1004, started.requestCode);
		ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, started.intent).setup().get();
		EditText search = (EditText) choose.findViewById(R.id.search);
		ListView list = (ListView) choose.findViewById(R.id.listView);
		search.setText("北京");
		// Idling 500 ms lets any query the search field delays fire before the wait for its
		// answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		// Clearing empties both the field and the results list.
		choose.findViewById(R.id.clear).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		search.setText("清华");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		// Clicking the only row sets the chooser's result to that school and finishes the chooser.
		list.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("清华大学", text(a, R.id.university));

		a.findViewById(R.id.save).performClick();
		TestSupport.waitUntil(() -> "更新个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("清华大学", serverInfo().school);
	}

	@Test
	public void zhimaCreditRowShowsTheScoreAndTheExplanation() {
		// The wait uses onEnd, so it tracks only that the grant request has finished.
		boolean[] granted = {false};
		new XlgRequest("http://connect.campusjobs.example/zmxy/grant", BaseClient.Method.GET).request(null, new XlgRequestHandler() {
			@Override
			public void onEnd() {
				granted[0] = true;
			}
		});
		TestSupport.waitUntil(() -> granted[0]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 3)).setup().get();
		// Status 2 in the cached info, set once the me tab's profile load ends, is what makes the
		// profile show the credit row.
		TestSupport.waitUntil(() -> cache.getSelfInfo().zmxy_status == 2);
		main.findViewById(R.id.edit).performClick();
		// The profile is built from the intent that the me tab's edit entry started.
		SelfInfoActivity a = Robolectric.buildActivity(SelfInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.zmxy_selfinfo).getVisibility());
		assertEquals("680", text(a, R.id.zmf_zmf));
		assertEquals("信用优秀", text(a, R.id.zmxy_xy));

		a.findViewById(R.id.zmxy_selfinfo).performClick();
		ZmxyShow show = Robolectric.buildActivity(ZmxyShow.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("680", text(show, R.id.zmxy_fen));
		assertEquals("信用优秀", text(show, R.id.zmxy_level));

		a.findViewById(R.id.zmxysm_selfinfo).performClick();
		Zmsm web = Robolectric.buildActivity(Zmsm.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The explanation page's URL is built from the same server property the requests use.
		assertEquals(System.getProperty("xlg.server") + "/auth/whatszhima.htm?view=mobile",
				shadowOf(TestSupport.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	/** Picks the row with that text in the SimpleListActivity the profile started, and hands its result back. */
	static void pickFromList(Activity a, String title, String row) {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// 1000 is the request code shared by the list pickers.
		assertEquals(1000, started.requestCode);
		Intent open = started.intent;
		SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, open).setup().get();
		assertEquals(title, text(list, R.id.title));
		ListView listview = (ListView) list.findViewById(R.id.listview);
		// Every matching row is clicked; the assert below needs at least one match, since only a
		// click finishes the list.
		for (int i = 0; i < listview.getCount(); i++) {
			if (row.equals(listview.getItemAtPosition(i).toString())) {
				listview.performItemClick(null, i, i);
			}
		}
		assertTrue(list.isFinishing());
		shadowOf(a).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}
}
