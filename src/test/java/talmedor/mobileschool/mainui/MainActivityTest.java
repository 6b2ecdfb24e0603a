/*
 * Covers the home screen. Before each test, sites 100 and 101 are subscribed; open() stores an ID
 * and ID type, builds the screen and waits for its first toast, which reports the check for new
 * items. The tests tap grid cells and read the started activity, use the options menu and the exit
 * dialog, and return an exit flag from settings. The last test follows cell 7's download dialog
 * either to the install intent or to the download error toast.
 */
package talmedor.mobileschool.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.email.MailApplicationActivity;
import talmedor.mobileschool.freeroom.freeroomActivity;
import talmedor.mobileschool.schedule.view.MainActivity;
import talmedor.mobileschool.score.view.ScoreActivity;
import talmedor.mobileschool.webaggregation.client.meetingActivity;
import talmedor.mobileschool.webaggregation.client.telephoneListActivity;
import talmedor.mobileschool.webaggregation.client.webInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void subscribe() {
		// Runs before each test, so every home screen opens with sites 100 and 101 subscribed.
		StandIns.mobile();
		StandIns.subscribe(100, 101);
	}

	private static mainActivity open(int idType) {
		StandIns.settings().edit().putString("ID", "2019210101").putInt("IDTYPE", idType).commit();
		StandIns.targetNougat();
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		// The check for new items runs in the background; its toast shows that the screen has
		// finished starting.
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	private static String opened(mainActivity activity, int cell) {
		GridView grid = (GridView) activity.findViewById(R.id.mainGridView);
		// With a null view, the cell index is passed as both position and id.
		grid.performItemClick(null, cell, cell);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Null means the tap started nothing, as for a teacher's score cell or the download cell.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void openingChecksEverySubscribedSiteForNewItems() {
		open(2);
		// The count expected in the toast is the sum of the rows stored for both subscribed sites
		// after the first opening.
		Cursor stored = new MobileSchoolStore(StandIns.context()).queryRecentLists(100, 1000);
		int count = stored.getCount() + new MobileSchoolStore(StandIns.context()).queryRecentLists(101, 1000).getCount();
		assertTrue(count > 0);
		assertEquals("收到" + count + "条新信息！", ShadowToast.getTextOfLatestToast());

		// The toast is reset so the second opening's toast is read fresh; by then the items are
		// stored, so none are new.
		ShadowToast.reset();
		open(2);
		assertEquals("没有新信息！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cellsOpenTheirScreens() {
		mainActivity activity = open(2);
		// The array index is the cell index; cell 7 is null because it asks about a download
		// instead of opening a screen and is tested on its own.
		Class<?>[] screens = { webInfoActivity.class, MainActivity.class, ScoreActivity.class,
				freeroomActivity.class, MailApplicationActivity.class, telephoneListActivity.class,
				meetingActivity.class, null, settingActivity.class };
		for (int cell = 0; cell < screens.length; cell++) {
			if (screens[cell] != null) {
				assertEquals(screens[cell].getName(), opened(activity, cell));
			}
		}

		// With IDTYPE 1 the score cell starts nothing and shows a toast instead.
		mainActivity teacher = open(1);
		assertNull(opened(teacher, 2));
		assertEquals("老师没有成绩信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuAndExitFlag() {
		mainActivity activity = open(2);
		// Menu item 2 opens settings, 4 opens login and 0 asks before exiting.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(settingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(loginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The exit confirmation finishes the screen asynchronously, so the test waits for it.
		StandIns.until(activity::isFinishing);

		mainActivity other = open(2);
		Intent settings = new Intent(other, settingActivity.class);
		// Returning the settings result with exitflag set to DeviceUtils.exitCode makes the screen
		// finish at once, without a dialog.
		other.startActivityForResult(settings, 1);
		shadowOf(other).receiveResult(settings, 1, new Intent().putExtra("exitflag", DeviceUtils.exitCode));
		assertTrue(other.isFinishing());
	}

	@Test
	public void wirelessCityIsDownloadedAndOfferedForInstall() {
		mainActivity activity = open(2);
		assertNull(opened(activity, 7));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载美好安徽应用？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background; peeking waits for the install intent without
		// consuming it, so it can be read next.
		StandIns.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a real, non-empty downloaded file.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		ShadowToast.reset();
		// Pointing apkFileName at a missing path makes the second download fail, so the error
		// toast must show and no install may start.
		activity.apkFileName = "missing/WirelessCity.apk";
		opened(activity, 7);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载出错,请检查网络是否正常！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
