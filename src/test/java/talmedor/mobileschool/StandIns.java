package talmedor.mobileschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Channel;
import talmedor.mobileschool.webaggregation.model.Subscription;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers of stubs/ once, and waits for the app's background work.
 */
public final class StandIns {

	public static void start() {
		stub.Stubs.start();
	}

	/**
	 * Puts the device on WiFi, on mobile data or offline. Robolectric's own network has no type
	 * name, which the app reads, so every test that goes online sets one.
	 */
	public static void wifi() {
		network(info(ConnectivityManager.TYPE_WIFI, "WIFI"));
	}

	public static void mobile() {
		network(info(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
	}

	public static void offline() {
		network(null);
	}

	private static NetworkInfo info(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	private static void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The app's "Settings" preferences.
	 */
	public static SharedPreferences settings() {
		return context().getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the app as one built for Android 7 or later in a new process, whose first opening of a
	 * preferences file may not ask for it world-readable.
	 */
	public static void targetNougat() {
		context().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		ReflectionHelpers.setStaticField(((ContextWrapper) context()).getBaseContext().getClass(), "sSharedPrefsCache", null);
	}

	/** Stores the stand-in's catalogue, with the given sites subscribed. */
	public static void subscribe(int... siteIds) {
		List<Subscription> sites = new ArrayList<Subscription>();
		List<Channel> channels = new ArrayList<Channel>();
		WebFetcher.fetchSubscriptions(sites, channels);
		MobileSchoolStore store = new MobileSchoolStore(context());
		for (Subscription s : sites) {
			for (int id : siteIds)
				if (s.getId() == id)
					s.setSelected(true);
			store.insertSubscribedWebsite(s);
		}
		store.replaceSubscribedPrograms(channels);
		store.close();
	}

	/**
	 * Lets background threads run and the main looper handle what they post (moving its clock on
	 * 20 ms a turn, so view layout and short delays run), until cond holds.
	 */
	public static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Picks the screen's exit menu item and confirms it; tells how the screen closed, as
	 * "resultCode exitflag finishing".
	 */
	public static String exit(Activity a, int menuItem) {
		shadowOf(a).clickMenuItem(menuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(a).getResultIntent();
		return shadowOf(a).getResultCode() + " " + result.getIntExtra("exitflag", 0) + " " + a.isFinishing();
	}
}
