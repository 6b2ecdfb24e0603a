/*
 * Robolectric tests of the settings screen. They cover storing choices on pause and starting or
 * stopping ClientService, the mail notice switches and the polling alarm, swapping the default
 * mail account, clearing the cache, and the update, feedback and about entries. Before each test
 * the device is on mobile data and Restore's three static mail flags are off, so no test inherits
 * another's switches. Results are read back from the "Settings" and "user" preference files.
 */
package talmedor.mobileschool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.email.PollingService;
import talmedor.mobileschool.email.Restore;
import talmedor.mobileschool.webaggregation.model.Listing;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void online() {
		StandIns.mobile();
		Restore.FLAG_ALERT = false;
		Restore.FLAG_SOUND = false;
		Restore.FLAG_SHOCK = false;
	}

	private static SharedPreferences user() {
		return StandIns.context().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * The user picks an entry: the spinner's listener hears of it once, as on a device.
	 */
	private static void select(settingActivity activity, int spinner, int position) {
		Spinner view = (Spinner) activity.findViewById(spinner);
		// The spinner is passed as the parent and the position doubles as the row id. The item
		// view is null, so the listener must not need it.
		view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
	}

	private static String latestMessage() {
		// String.valueOf turns a null message into "null", so the string comparisons in the waits
		// don't throw.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void choicesAreStoredOnPauseAndAutoCheckStartsOrStopsTheService() {
		// Auto connect starts off, so the first toggle turns it on and the pause has to start the
		// service.
		StandIns.settings().edit().putBoolean("IS_AUTO_CONNECT", false).commit();
		ActivityController<settingActivity> controller = Robolectric.buildActivity(settingActivity.class).setup();
		settingActivity activity = controller.get();
		// toggleButton1 flips IS_AUTO_CONNECT and toggleButton2 flips IS_AUTO_WIFI, as the asserts
		// below show.
		activity.findViewById(R.id.toggleButton1).performClick();
		activity.findViewById(R.id.toggleButton2).performClick();
		select(activity, R.id.txtsizespinner, 1);
		// Interval position 2 is stored as 240, not 2, so this spinner maps positions to values;
		// the other three store the position itself.
		select(activity, R.id.intervalspinner, 2);
		select(activity, R.id.picdownloadspinner, 0);
		select(activity, R.id.contenttypespinner, 1);
		// Choices are saved on pause, so every assert comes after it.
		controller.pause();

		SharedPreferences settings = StandIns.settings();
		assertTrue(settings.getBoolean("IS_AUTO_CONNECT", false));
		assertFalse(settings.getBoolean("IS_AUTO_WIFI", true));
		assertEquals(1, settings.getInt("TXT_SIZE", 3));
		assertEquals(240, settings.getInt("INTERVAL_TIME", 60));
		assertEquals(0, settings.getInt("PIC_DOWNLOAD", 1));
		assertEquals(1, settings.getInt("CONTENT_LAYOUT_TYPE", 0));
		// Auto connect is now on, so the pause started ClientService.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ClientService.class.getName(), started.getComponent().getClassName());

		// Resuming and toggling once more turns auto connect off, so the next pause stores false
		// and stops the service.
		controller.resume();
		activity.findViewById(R.id.toggleButton1).performClick();
		controller.pause();
		assertFalse(settings.getBoolean("IS_AUTO_CONNECT", true));
		Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
		assertEquals(ClientService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void mailNoticesNeedADefaultAccountAndTheAlertPollsForMail() {
		settingActivity activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		// With no saved account the alert switch is refused with a toast, and the flag stays off.
		activity.findViewById(R.id.wiperSwitch1).performClick();
		assertEquals("请选择默认邮箱账户", ShadowToast.getTextOfLatestToast());
		assertFalse(Restore.FLAG_ALERT);

		// One account is saved as usermail0. A new activity is built so it reads the account on
		// create.
		user().edit().putInt(Restore.THE_TOTAL, 1).putString("usermail0", "lisi@mail.school.example").commit();
		activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// wiperSwitch1 turns the alert on, which schedules polling; wiperSwitch3 turns the sound
		// on.
		activity.findViewById(R.id.wiperSwitch1).performClick();
		activity.findViewById(R.id.wiperSwitch3).performClick();
		assertTrue(user().getBoolean(Restore.ALERT, false));
		assertTrue(user().getBoolean(Restore.SOUND, false));
		// The scheduled alarm's pending intent targets PollingService.
		assertEquals(PollingService.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// A second tap on the alert switch stores false and cancels the alarm, leaving none
		// scheduled.
		activity.findViewById(R.id.wiperSwitch1).performClick();
		assertFalse(user().getBoolean(Restore.ALERT, true));
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void choosingAnotherAccountMakesItTheDefault() {
		// Two accounts in slots 0 and 1, each with a mail address, password and host; slot 0 holds
		// the default.
		user().edit().putInt(Restore.THE_TOTAL, 2)
				.putString("usermail0", "a@school.example").putString("password0", "pa").putString("host0", "school.example")
				.putString("usermail1", "b@mail.school.example").putString("password1", "pb").putString("host1", "mail.school.example")
				.commit();
		settingActivity activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		// Picking position 1 swaps the slots: b moves to slot 0 with its password and host, and a
		// moves to slot 1 with its password.
		select(activity, R.id.sp_user, 1);
		assertEquals("b@mail.school.example", user().getString("usermail0", null));
		assertEquals("pb", user().getString("password0", null));
		assertEquals("mail.school.example", user().getString("host0", null));
		assertEquals("a@school.example", user().getString("usermail1", null));
		assertEquals("pa", user().getString("password1", null));
	}

	@Test
	public void clearingTheCacheEmptiesTheStoredItems() {
		// A single listing with just a title and a date is enough to make the cache non-empty.
		MobileSchoolStore store = new MobileSchoolStore(StandIns.context());
		ArrayList<Listing> lists = new ArrayList<Listing>();
		Listing item = new Listing();
		item.title = "t";
		item.date = new java.util.Date();
		lists.add(item);
		store.insertLists(lists);

		settingActivity activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		// The cache size label is already filled once the screen is set up.
		assertTrue(((TextView) activity.findViewById(R.id.cacheSizeTextView)).getText().toString().startsWith("现有缓存大小"));
		activity.findViewById(R.id.cleanUpTextView).performClick();
		// Confirming starts the clearing, and the test waits for the toast that reports the
		// cleared size, e.g. one ending in "MB数据被清除！".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("MB数据被清除！"));
		// The listing inserted above is gone after the clear.
		assertEquals(0, store.queryRecentLists(0, 10).getCount());
	}

	@Test
	public void updateFeedbackAndAbout() {
		settingActivity activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		activity.findViewById(R.id.updateTextView).performClick();
		// The first check finds WebStub's offered version newer than the app's and offers a
		// download.
		StandIns.until(() -> latestMessage().startsWith("有新的更新，下载吗?"));

		int offered = stub.WebStub.versionCode;
		// Offering version 3, the same number the about text shows as Build:3, makes the check
		// report no update. finally restores the old value for later tests.
		stub.WebStub.versionCode = 3;
		try {
			activity.findViewById(R.id.updateTextView).performClick();
			StandIns.until(() -> latestMessage().equals("没有更新！"));
		} finally {
			stub.WebStub.versionCode = offered;
		}

		// Feedback opens a chooser that wraps an ACTION_SEND mail intent of type message/rfc822.
		activity.findViewById(R.id.adviseTextView).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("请选择邮件软件", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());

		// The about dialog shows version name 1.2 and build 3 together.
		activity.findViewById(R.id.aboutTextView).performClick();
		String about = latestMessage();
		assertTrue(about, about.contains("版本:1.2") && about.contains("Build:3"));
	}
}
