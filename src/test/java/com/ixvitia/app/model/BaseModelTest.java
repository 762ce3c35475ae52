/*
 * Checks that BaseModel's JSON helpers round-trip a job through a Parcel, nested object included,
 * and that fromJson returns null instead of throwing for text that is not JSON or is empty.
 */
package com.ixvitia.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

	@Test
	public void aModelParcelsAndReadsBackEqual() {
		PartTimeModel job = BaseModel.fromJson(
				"{\"id\":\"7\",\"title\":\"发传单\",\"status\":1,\"dis\":2.5,\"zjz_type\":{\"name\":\"促销\"}}",
				PartTimeModel.class);
		Intent intent = new Intent().putExtra("partTime", job);
		// The extras bundle is written to a Parcel and the position rewound to 0 before reading,
		// as happens when an Intent crosses processes. Comparing the toJson output then checks
		// every field at once.
		Parcel parcel = Parcel.obtain();
		intent.getExtras().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle read = parcel.readBundle(getClass().getClassLoader());
		PartTimeModel back = read.getParcelable("partTime");
		assertEquals(job.toJson(), back.toJson());
		assertEquals("促销", back.zjz_type.name);
	}

	@Test
	public void fromJsonGivesNullForBadInput() {
		assertNull(BaseModel.fromJson("<html>", AllResponse.LoginResponse.class));
		assertNull(BaseModel.fromJson("", SelfInfo.class));
	}
}
