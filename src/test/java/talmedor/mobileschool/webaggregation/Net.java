package talmedor.mobileschool.webaggregation;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sets the network the app sees. Robolectric's default network has no type name, which
 * DeviceUtils.getNetworkType cannot read, so every test sets one.
 */
final class Net {
	static void wifi() {
		set(info(ConnectivityManager.TYPE_WIFI, "WIFI"));
	}

	static void mobile() {
		set(info(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
	}

	static void none() {
		set(null);
	}

	private static NetworkInfo info(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	private static void set(NetworkInfo info) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(info);
	}
}
