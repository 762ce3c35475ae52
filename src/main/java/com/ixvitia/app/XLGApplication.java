/*
 * Holds the process-wide application instance and sets up the local cache at start. On a
 * background thread it turns the device's last known position into a saved city and announces it.
 * Screens reach the cache and the needRefersh flag through getInstance(). clear() wipes what the
 * cache keeps for the signed-in user.
 */
package com.ixvitia.app;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.zaldavex.library.util.SmartLog;

import java.util.List;
import java.util.Locale;

public class XLGApplication extends Application {

	private static XLGApplication instance;
	/**
	 * Held only in memory, so it is false again whenever the process restarts.
	 */
	private boolean needRefersh;

	public static XLGApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance() is non-null for the rest of the process once onCreate has
		// run.
		instance = this;
		// The cache is created here, before the locate thread starts and saves into it.
		LocalCache.getInstance(this);
		// A separate thread, because Geocoder lookups block on the network.
		new Thread(this::locate).start();
	}

	/** Saves the city of the last known device location and announces it with "locchanged". */
	private void locate() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location location = null;
			// Only enabled providers are asked, and the newest fix by timestamp wins. Without
			// location permission, the SecurityException lands in the catch and is only logged.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
			if (location == null) {
				return;
			}
			// Locale.CHINA asks the geocoder for Chinese place names. At most one address is
			// requested.
			List<Address> addresses = new Geocoder(this, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			String name = addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
			if (name == null || name.length() == 0) {
				return;
			}
			// The city lists name cities without the "市" suffix that the geocoder adds.
			City city = new City();
			city.setName(name.endsWith("市") ? name.substring(0, name.length() - 1) : name);
			city.setLongitude(location.getLongitude());
			city.setLatitude(location.getLatitude());
			LocalCache.getInstance(this).saveLocationCity(city);
			// setPackage keeps the broadcast inside this app, where MainActivity's receiver
			// forwards it to its pages.
			sendBroadcast(new Intent(Constants.INTENT_LOC_CHANGED).setPackage(getPackageName()));
		} catch (Exception e) {
			SmartLog.w("XLGApplication", "locate", e);
		}
	}

	public boolean getNeedRefersh() {
		return needRefersh;
	}

	public void setNeedRefersh(boolean needRefersh) {
		this.needRefersh = needRefersh;
	}

	/** Forgets the signed-in session. */
	public void clear() {
		LocalCache cache = LocalCache.getInstance(this);
		// An empty token is what WelComeActivity reads as signed out.
		cache.saveToken("");
		cache.saveSelfInfo(null);
		cache.clearUserInfo();
		cache.saveCollection(Constants.TYPE_PARTTIME, null);
		cache.saveCollection(Constants.TYPE_PRACTICE, null);
		cache.saveNewMsgStatus(false);
		LocalCache.savezhifubaoid(null);
		LocalCache.savename(null);
	}

	public static void disPlayUrIImage(String url, ImageView imageView) {
		BitmapLoader.displayImage(imageView.getContext(), url, imageView, 0);
	}
}
