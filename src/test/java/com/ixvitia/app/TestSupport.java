package com.ixvitia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.schoolunionpurchase.R;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Shared by the tests: the stand-in server, a fresh cache, waiting for requests. */
public final class TestSupport {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	/**
	 * Starts the stand-in server (once), reseeds it, points the app at it, and gives the app a
	 * fresh cache.
	 */
	public static void startServer() {
		System.setProperty("xlg.server", StandInServer.start());
		StandInServer.reset();
		freshCache();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** A cache over this test's application (the singleton keeps the first application's preferences). */
	public static LocalCache freshCache() {
		try {
			Field field = LocalCache.class.getDeclaredField("localCache");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return LocalCache.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Logs the seeded user in through the login screen and waits until the login has cached what
	 * it loads (token, experiences, profile, favourites, the server's city list).
	 */
	public static void login() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.phone)).setText(PHONE);
		((EditText) activity.findViewById(R.id.password)).setText(PASSWORD);
		activity.findViewById(R.id.login).performClick();
		LocalCache cache = LocalCache.getInstance(activity);
		waitUntil(() -> activity.isFinishing() && !cache.getExperence(1).isEmpty()
				&& !cache.getExperence(2).isEmpty() && !cache.getExperence(3).isEmpty()
				&& cache.getSelfInfo().name != null && !cache.getCollection(1).isEmpty()
				&& cache.getCityList().get(0).getFirstName() != null);
		controller.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The first view of that class in the tree (for views that have no id). */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the requests in flight (on AsyncTask's pool) have answered and their answers are handled. */
	public static void waitForRequests() {
		waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
