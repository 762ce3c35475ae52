/*
 * Tests the experience list and its add screen against the server. clickDialogButton presses a
 * button of the latest dialog and drains the main looper, and collect walks a view tree depth
 * first, gathering NumberPickers. addExperence completes the AddExperenceActivity the list started
 * for a result: it can try an over-long description first, sets the start year and month through
 * the picker dialog, saves, and returns the result to the list. The test adds one entry, deletes
 * both entries, then checks the profile's filled-in labels for each experience type.
 */
package com.ixvitia.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExperenceTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling runs the work the click posted, such as closing the dialog and updating fields,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collect(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		}
		// The instanceof check in the loop condition makes leaf views skip the loop; children are
		// visited in order, and the caller relies on the year picker being found before the month
		// picker.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * Fills in AddExperenceActivity (started by the list for result) and saves it, first with a description over the
	 * limit if asked; hands the result back.
	 */
	static void addExperence(Activity list, boolean tooLongFirst, String name, String content, int fromYear, int fromMonth) {
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		// 1003 is the request code the list uses to start the add screen.
		assertEquals(1003, started.requestCode);
		AddExperenceActivity add = Robolectric.buildActivity(AddExperenceActivity.class, started.intent).setup().get();
		((EditText) add.findViewById(R.id.job)).setText(name);
		if (tooLongFirst) {
			((EditText) add.findViewById(R.id.describe)).setText("很".repeat(301));
			add.findViewById(R.id.save).performClick();
			assertEquals("工作描述字数需要在15-300之间", ShadowToast.getTextOfLatestToast());
		}
		((EditText) add.findViewById(R.id.describe)).setText(content);
		add.findViewById(R.id.from).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<NumberPicker> pickers = new ArrayList<>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pickers);
		pickers.get(0).setValue(fromYear);
		pickers.get(1).setValue(fromMonth);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The month is shown zero-padded, so month 3 reads as 03 after the year and a dash.
		assertEquals(String.format("%d-%02d", fromYear, fromMonth), SelfInfoTest.text(add, R.id.from));
		add.findViewById(R.id.save).performClick();
		TestSupport.waitUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		shadowOf(list).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void addAndDeleteExperiencesAndTheProfileLabelsFollow() {
		LocalCache cache = LocalCache.getInstance(RuntimeEnvironment.getApplication());
		// Type 2 selects the part-time list, as its title shows, and it starts with one seeded
		// entry.
		ExperenceListActivity list = Robolectric.buildActivity(ExperenceListActivity.class, new Intent().putExtra("type", 2)).setup().get();
		ListView listview = (ListView) list.findViewById(R.id.listView);
		assertEquals("兼职经历填写", SelfInfoTest.text(list, R.id.title));
		assertEquals(1, listview.getAdapter().getCount());

		list.findViewById(R.id.add).performClick();
		addExperence(list, true, "奶茶店店员", "负责点单和制作饮品，周末高峰期每天出杯三百余杯。", 2023, 3);
		assertEquals(2, listview.getAdapter().getCount());
		// The cache holds the same two type-2 entries as the list.
		assertEquals(2, cache.getExperence(2).size());

		// Each pass deletes the first row through its edit button and the dialog's positive
		// button, then waits for the count to drop, from 2 to 1 and then to 0.
		for (int left = 1; left >= 0; left--) {
			listview.getAdapter().getView(0, null, listview).findViewById(R.id.edit).performClick();
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			// The lambda needs an effectively final copy of the loop counter.
			final int n = left;
			TestSupport.waitUntil(() -> listview.getAdapter().getCount() == n);
		}
		assertTrue(cache.getExperence(2).isEmpty());

		// An empty type-3 list saved in the cache before the profile opens does not stop the
		// practice label from showing as filled once open has loaded the server's data.
		cache.saveExperence(3, new ArrayList<>());
		SelfInfoActivity profile = SelfInfoTest.open();
		assertEquals("已填写", SelfInfoTest.text(profile, R.id.unset_campus));
		// The part-time label shows as unfilled because both of its entries were deleted.
		assertEquals("未填写", SelfInfoTest.text(profile, R.id.unset_parttime));
		assertEquals("已填写", SelfInfoTest.text(profile, R.id.unset_practice));
	}
}
