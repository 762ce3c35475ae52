/*
 * Runs the city, university and year pickers on their own, with the extras PersonInfoActivity
 * sends, against the server's data. Each picker's list loads asynchronously, so the tests wait on
 * counts before touching rows, and a pick is read back from the result intent the picker sets. The
 * search screens are built from the intent their picker started. The university search result is
 * fed back to its picker to show that the picker passes it on and finishes.
 */
package com.ixvitia.app.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.app.personalcenter.activity.SearchCityActivity;
import com.ixvitia.app.personalcenter.activity.SearchUniversityActivity;
import com.ixvitia.app.personalcenter.activity.SelectAllCityActivity;
import com.ixvitia.app.personalcenter.activity.SelectGradeActivity;
import com.ixvitia.app.personalcenter.activity.SelectUniversityActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.time.Year;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old city, university and year pickers as PersonInfoActivity starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp")
public class OldPickersTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Builds the row view for a position and clicks it, using the position as the id as well.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void cityPickerHotCitiesLetterJumpAndSearch() {
		SelectAllCityActivity picker = Robolectric.buildActivity(SelectAllCityActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		GridView hot = (GridView) picker.findViewById(R.id.gridview);
		// Once loaded, the hot-city grid holds three cities.
		TestSupport.waitUntil(() -> hot.getCount() == 3);
		assertEquals("北京", ((City) hot.getItemAtPosition(0)).getName());

		View sideBar = picker.findViewById(R.id.sidebar);
		// The side bar is split into 26 equal letter slots, and 2.5/26 of its height is the middle
		// of the third slot. On a bar 260 px high, y would be 25, halfway through the slot from 20
		// to 30.
		float y = sideBar.getHeight() * 2.5f / 26; // "C"
		long t = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The jump scrolls the list. Waiting until no layout is pending lets the first visible
		// position reflect the jump.
		TestSupport.waitUntil(() -> !list.isLayoutRequested());
		assertEquals("成都", ((City) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());

		picker.findViewById(R.id.search).performClick();
		Intent search = shadowOf(picker).getNextStartedActivity();
		assertEquals(SearchCityActivity.class.getName(), search.getComponent().getClassName());
		SearchCityActivity searchScreen = Robolectric.buildActivity(SearchCityActivity.class, search).setup().get();
		((EditText) searchScreen.findViewById(R.id.edit)).setText("上");
		ListView results = (ListView) searchScreen.findViewById(R.id.listview);
		// The search filters as the text changes. One character leaves one city, the one with id
		// 2.
		TestSupport.waitUntil(() -> results.getCount() == 1);
		click(results, 0);
		City city = (City) shadowOf(searchScreen).getResultIntent().getSerializableExtra("city");
		assertEquals("2", city.getId());
		assertEquals("上海", city.getName());
	}

	@Test
	public void universityPickerWithSearchAndYearPicker() {
		City city = new City();
		city.setId("1");
		city.setName("北京");
		SelectUniversityActivity picker = Robolectric.buildActivity(SelectUniversityActivity.class,
				new Intent().putExtra("type", 2).putExtra("city", city).putExtra("cityName", "北京")).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Five universities load for the city given in the extras.
		TestSupport.waitUntil(() -> list.getCount() == 5);

		picker.findViewById(R.id.search).performClick();
		Intent search = shadowOf(picker).getNextStartedActivity();
		assertEquals(SearchUniversityActivity.class.getName(), search.getComponent().getClassName());
		SearchUniversityActivity searchScreen = Robolectric.buildActivity(SearchUniversityActivity.class, search).setup().get();
		((EditText) searchScreen.findViewById(R.id.edit)).setText("清华");
		ListView results = (ListView) searchScreen.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> results.getCount() == 1);
		click(results, 0);
		Intent picked = shadowOf(searchScreen).getResultIntent();
		assertEquals("清华大学", ((University) picked.getSerializableExtra("university")).getName());
		// The search result is handed back to the picker, which finishes with that same intent as
		// its own result. PersonInfoActivity thus gets one kind of pick whether the user searched
		// or scrolled.
		shadowOf(picker).receiveResult(search, Activity.RESULT_OK, picked);
		assertTrue(picker.isFinishing());
		assertEquals(picked, shadowOf(picker).getResultIntent());

		SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		ListView years = (ListView) grades.findViewById(R.id.listview);
		// Seven years load, and row 0 is the current year, read from the clock when the test runs.
		TestSupport.waitUntil(() -> years.getCount() == 7);
		click(years, 0);
		Years year = (Years) shadowOf(grades).getResultIntent().getSerializableExtra("year");
		assertEquals(String.valueOf(Year.now().getValue()), year.getYear());
	}
}
