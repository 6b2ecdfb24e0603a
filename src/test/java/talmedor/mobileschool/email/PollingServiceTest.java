/*
 * Checks that a polling alarm set through PollingUtils, when its saved intent is given to
 * PollingService, posts one notification that counts the unseen inbox mail of the signed-in
 * account. The test fills a mailbox through Box, signs in and sets the SHOCK preference. It then
 * takes the pending intent out of Robolectric's shadow AlarmManager, so the service runs with the
 * same intent the alarm would fire.
 */
package talmedor.mobileschool.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/** The new-mail notice (PollingService, started through PollingUtils). */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	@BeforeClass
	public static void servers() {
		// Runs once before all tests of the class, so every test here shares what StandIns.start
		// sets up.
		StandIns.start();
	}

	@Test
	public void unseenInboxMailIsNoticedWithVibration() throws Exception {
		GreenMailUser user = Box.user();
		// One seen and two unseen messages in INBOX, plus an unseen one in Drafts: only the two
		// unseen inbox messages may count, which gives the 2 in the expected text.
		Box.put(user, "INBOX", "已读", true);
		Box.put(user, "INBOX", "未读一", false);
		Box.put(user, "INBOX", "未读二", false);
		Box.put(user, "Drafts", "草稿", false);
		Box.signIn(user, Box.user());
		// SHOCK set to true is what the last assertion expects to see as DEFAULT_VIBRATE on the
		// notification.
		Box.prefs("user").edit().putBoolean(Restore.SHOCK, true).commit();
		Application app = RuntimeEnvironment.getApplication();
		PollingUtils.startPollingService(app, 1200, PollingService.class, PollingService.ACTION);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent wraps the service intent; getSavedIntent recovers it, so the
		// service gets the action PollingUtils registered.
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service does its work asynchronously, so the test waits for exactly one posted
		// notification instead of asserting at once.
		StandIns.until(() -> shadowOf(notices).size() == 1);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		// The notification uses a RemoteViews layout, so it is inflated into a throwaway
		// FrameLayout to read its title and text.
		View view = notice.contentView.apply(app, new FrameLayout(app));
		assertEquals(user.getEmail(), ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals("收到2封新邮件", ((TextView) view.findViewById(R.id.text)).getText().toString());
		assertEquals(Notification.DEFAULT_VIBRATE, notice.defaults);
	}
}
