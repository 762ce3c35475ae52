/*
 * Checks that LocalCache keeps a session across separate cache objects: the token, the user's
 * profile, the city list and the current city are written through one cache and read back through
 * another. It also checks that an empty city list is answered from the bundled asset, whose first
 * city is 北京.
 */
package com.ixvitia.app.data;

import static org.junit.Assert.assertEquals;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.model.SelfInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

	@Test
	public void sessionAndCitiesSurviveASaveAndARead() {
		LocalCache cache = TestSupport.freshCache();
		cache.saveToken("t-1");
		SelfInfo info = new SelfInfo();
		info.name = "张小明";
		info.head_img = "http://image.campusjobs.example/u/1.jpg";
		cache.saveSelfInfo(info);
		City shanghai = new City();
		shanghai.setId("2");
		shanghai.setName("上海");
		cache.saveCityList(List.of(shanghai));
		cache.saveCurrentCity(shanghai);

		// Read back through a new cache over the same preferences, as after a restart.
		LocalCache again = TestSupport.freshCache();
		assertEquals("t-1", LocalCache.getToken());
		// The profiles are compared through toJson, so every serialized field must round-trip and
		// object identity plays no part.
		assertEquals(info.toJson(), again.getSelfInfo().toJson());
		assertEquals("上海", again.getCityList().get(0).getName());
		assertEquals("2", again.getCurrentCity().getId());
	}

	@Test
	public void cityListFallsBackToTheAsset() {
		LocalCache cache = TestSupport.freshCache();
		// Saving null leaves no stored list, so the read has to come from the asset instead of
		// returning nothing.
		cache.saveCityList(null);
		assertEquals("北京", cache.getCityList().get(0).getName());
	}
}
