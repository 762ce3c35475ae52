/*
 * Drives the old home screen and its open-city picker against the test server started before each
 * test. Tiles open only after the home has looked up which services the current city has, so the
 * helper open keeps clicking until an activity starts. The current city is stored in LocalCache,
 * which both screens read. A new home therefore picks up a city saved before it is built, and the
 * picker's choice reaches an existing home only through the activity result.
 */
package com.ixvitia.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.homepage.activity.HomePageActivity;
import com.ixvitia.app.homepage.activity.SelectOpenCityActivity;
import com.ixvitia.app.homepage.parttime.activity.LookingParttimeActivity;
import com.ixvitia.app.homepage.parttime.activity.PartTimeSearchActivity;
import com.ixvitia.app.homepage.wheretoplay.activity.WhereToPlayActivity;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old four-tile home and its open-city picker. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Clicks the tile until the city lookup has enabled it, and returns what it started. */
	private static Intent open(Activity home, int tile) {
		// A one-slot array carries the started intent out of the lambda, which may only capture
		// effectively final locals.
		Intent[] started = new Intent[1];
		TestSupport.waitUntil(() -> {
			home.findViewById(tile).performClick();
			// Each poll clicks again and takes the next started intent. Clicks made before the
			// city lookup finishes start nothing, and the loop ends on the first click that does.
			return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
		});
		return started[0];
	}

	private static City city(String id, String name) {
		City city = new City();
		city.setId(id);
		city.setName(name);
		return city;
	}

	@Test
	public void tilesFollowTheCitysPlatesAndBackTwiceExits() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// With nothing saved, the home shows 北京, the first city of the fallback list.
		assertEquals("北京", ((TextView) home.findViewById(R.id.location)).getText().toString());
		Intent jobs = open(home, R.id.zjianzhi);
		assertEquals(LookingParttimeActivity.class.getName(), jobs.getComponent().getClassName());
		// The part-time screen receives the whole City as a serializable extra; 北京 has id "1".
		assertEquals("1", ((City) jobs.getSerializableExtra("currentcity")).getId());
		assertEquals(WhereToPlayActivity.class.getName(), open(home, R.id.qunawan).getComponent().getClassName());
		assertEquals(PartTimeSearchActivity.class.getName(), open(home, R.id.taoershou).getComponent().getClassName());

		// The first back press only warns with a toast; a second press right after finishes the
		// activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());

		// 上海 has part-time jobs but no "where to play"; 成都 is not opened at all
		LocalCache.getInstance(RuntimeEnvironment.getApplication()).saveCurrentCity(city("2", "上海"));
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		open(home, R.id.zjianzhi);
		// The jobs tile has already worked for 上海 through open, so the lookup is done, and a
		// single click on the where-to-play tile starting nothing shows that the plate is closed.
		home.findViewById(R.id.qunawan).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		LocalCache.getInstance(RuntimeEnvironment.getApplication()).saveCurrentCity(city("5", "成都"));
		HomePageActivity chengdu = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// For 成都 (id "5") the lookup answers that no service is open and the home shows a toast.
		// After that the jobs tile stays inert.
		TestSupport.waitUntil(() -> "当前城市服务暂未开通！".equals(ShadowToast.getTextOfLatestToast()));
		chengdu.findViewById(R.id.zjianzhi).performClick();
		assertNull(shadowOf(chengdu).getNextStartedActivity());
	}

	@Test
	public void pickedOpenCityBecomesTheHomesCity() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Intent pick = open(home, R.id.location);
		SelectOpenCityActivity picker = Robolectric.buildActivity(SelectOpenCityActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// The picker loads the open cities asynchronously; the test server offers four.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
		// The index of 广州 is found by name, because the order the server returns is not fixed by
		// the test.
		int guangzhou = 0;
		while (!"广州".equals(((City) list.getAdapter().getItem(guangzhou)).getName())) {
			guangzhou++;
		}
		list.performItemClick(null, guangzhou, guangzhou);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker writes the chosen city to LocalCache itself before finishing with RESULT_OK.
		assertEquals("广州", LocalCache.getInstance(picker).getCurrentCity().getName());

		// The result is replayed by hand so the home rereads the saved city. The request intent is
		// passed so the home sees the request it made.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("广州", ((TextView) home.findViewById(R.id.location)).getText().toString());
		// the tile opens the new city once the home has looked it up again
		TestSupport.waitUntil(() -> "3".equals(((City) open(home, R.id.qunawan).getSerializableExtra("currentcity")).getId()));
	}
}
