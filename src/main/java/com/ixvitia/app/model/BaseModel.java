/*
 * One shared Gson instance does all the conversion. fromJson and toJson serve network replies, and
 * the parcel methods reuse them, so a model crosses an intent as its class name plus its JSON text
 * and CREATOR rebuilds it by reflection.
 */
package com.ixvitia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the JSON models (Gson maps keys onto fields of the same name). Every subclass is
 * Parcelable through the one CREATOR here: the parcel holds the class name and the JSON text.
 */
public class BaseModel implements Parcelable {

	/**
	 * Shared by all models; a Gson instance can be used from several threads at once.
	 */
	private static final Gson GSON = new Gson();

	/** The object read from the JSON text, or null if the text is empty or unreadable. */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			// Any exception, including a type mismatch, is turned into null, so callers check the
			// result rather than catching exceptions.
			return GSON.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public String toJson() {
		return GSON.toJson(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The class name is written first so createFromParcel can rebuild the concrete subclass;
		// the read order must match this write order.
		dest.writeString(getClass().getName());
		// Only what Gson writes survives the trip, so transient or static fields come back with
		// their default values.
		dest.writeString(toJson());
	}

	public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
		@Override
		public BaseModel createFromParcel(Parcel source) {
			String name = source.readString();
			String json = source.readString();
			try {
				// For example, a PartTimeModel is written as its class name and JSON and comes
				// back as a PartTimeModel; getParcelableExtra callers then cast it to the subclass
				// they expect.
				return (BaseModel) fromJson(json, Class.forName(name));
			} catch (ClassNotFoundException e) {
				// A class name that cannot be found gives null instead of an exception.
				return null;
			}
		}

		@Override
		public BaseModel[] newArray(int size) {
			return new BaseModel[size];
		}
	};
}
