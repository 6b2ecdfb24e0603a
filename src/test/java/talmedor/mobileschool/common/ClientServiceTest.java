/*
 * Robolectric tests of ClientService. One test runs a background check against the local test
 * servers and checks the stored items and the notification that opens webInfoActivity. The other
 * broadcasts boot completion and a connectivity change and checks that each one starts the
 * service. The servers are started once for the class.
 */
package talmedor.mobileschool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.client.webInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void backgroundCheckStoresNewItemsAndNotifies() {
		StandIns.mobile();
		// Auto connect is on and site 101 is subscribed, so the service has a site to check.
		StandIns.settings().edit().putBoolean("IS_AUTO_CONNECT", true).commit();
		StandIns.subscribe(101);
		// Opened before the service starts so the count below reads the same database the service
		// writes to.
		MobileSchoolStore store = new MobileSchoolStore(StandIns.context());
		// Switched after the test's own preference writes, so the service's first preference read
		// runs as in a new Android 7 process.
		StandIns.targetNougat();
		ServiceController<ClientService> service = Robolectric.buildService(ClientService.class).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) StandIns.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits, up to StandIns.until's 20 second limit, for the service to post a notification.
		StandIns.until(() -> shadowOf(manager).size() > 0);
		int stored = store.queryRecentLists(101, 1000).getCount();
		assertTrue(stored > 0);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		// The ticker count must equal the rows stored for site 101, e.g. 7 stored gives
		// "收到7条新信息！\n信息中心:" followed by more text.
		assertTrue(notice.tickerText.toString().startsWith("收到" + stored + "条新信息！\n信息中心:"));
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(webInfoActivity.class.getName(), open.getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void bootAndWifiStartTheBackgroundCheck() {
		Context context = StandIns.context();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A condition that is always true runs a single looper turn, which is enough for the
		// receiver to handle the broadcast.
		StandIns.until(() -> true);
		assertEquals(ClientService.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// WiFi is made the active network before the broadcast, so the receiver sees it when it
		// runs.
		StandIns.wifi();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIns.until(() -> true);
		assertEquals(ClientService.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
