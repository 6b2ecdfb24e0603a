/*
 * Runs the site list screen through its menu, its footer and its background download. Each test
 * starts on mobile. The long test walks one screen through an offline refresh, a refresh that
 * fills it, the 更多... footer, a refresh with nothing new, opening the top row, marking all read
 * and the exit dialog. Each of those steps is checked by its toast and by the store's unread
 * count. The WiFi tests first store site 101's items through Fixtures.loadNewest, and
 * startsDownload holds background tasks on a paused executor so it can ask whether resuming the
 * screen queued one.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.webaggregation.client.contentActivity;
import talmedor.mobileschool.webaggregation.client.listActivity;

/** Job 3: a site's items, refresh, more, mark read, exit and the automatic download on WiFi. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void online() {
		StandIns.mobile();
	}

	/**
	 * These two extras tell listActivity which site to show and what to title it.
	 */
	static Intent site(int id, String name) {
		return new Intent(StandIns.context(), listActivity.class).putExtra("WebsiteCode", id).putExtra("WebsiteName", name);
	}

	/** Rows shown, without the 更多... footer. */
	static int rows(listActivity a) {
		// The adapter's last entry is the footer, hence the minus one.
		return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() - 1;
	}

	@Test
	public void refreshMoreOpenMarkReadAndExit() {
		StandIns.subscribe(100);
		StandIns.targetNougat();
		listActivity activity = Robolectric.buildActivity(listActivity.class, site(100, "校园新闻")).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// The store holds no rows for site 100 until a refresh runs.
		assertEquals(0, rows(activity));

		StandIns.offline();
		// Menu item 0 is refresh; offline it only shows the no-network toast.
		shadowOf(activity).clickMenuItem(0);
		Fixtures.waitToast("网络没有连接，确认打开移动数据或WIFI功能！");
		StandIns.mobile();

		shadowOf(activity).clickMenuItem(0);
		Fixtures.waitToast("收到20条新信息！");
		assertEquals(20, rows(activity));

		// 更多...: the store holds only 20, so the 5 older items of site 100 are fetched.
		list.getAdapter().getView(rows(activity), null, list).performClick();
		Fixtures.waitToast("收到5条历史信息！");
		assertEquals(25, rows(activity));

		shadowOf(activity).clickMenuItem(0);
		Fixtures.waitToast("没有新信息！");
		// Nothing has been opened yet, so all 25 are still unread.
		assertEquals(25, Fixtures.store().countUnreadLists(100));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(contentActivity.class.getName(), open.getComponent().getClassName());
		// Row 0 is the newest item, 10025; its body is not stored yet, so the content id is -1.
		assertEquals(10025, open.getLongExtra("lists_serverurl", 0));
		assertEquals(-1, open.getLongExtra("lists_contentid", 0));
		assertEquals("校园新闻-通知公告-正文", open.getStringExtra("lists_title"));

		// Menu item 1 marks every row of this site read, and the toast reports the count.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("25条信息设置为已读！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Fixtures.store().countUnreadLists(100));

		// Menu item 3 asks before exiting; the negative button keeps the screen open, and
		// StandIns.exit then takes the exit through item 3.
		shadowOf(activity).clickMenuItem(3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals("1 100 true", StandIns.exit(activity, 3));
	}

	@Test
	public void onWifiUnreadBodiesAreDownloadedInTheBackground() {
		StandIns.subscribe(101);
		// Site 101 serves 6 new items, all unread before the list opens.
		assertEquals(6, Fixtures.loadNewest(101));
		StandIns.wifi();
		listActivity activity = Robolectric.buildActivity(listActivity.class, site(101, "信息中心")).setup().get();
		// On WiFi, resuming the list downloads the unread bodies in the background, after which
		// none is left unread.
		Fixtures.waitToast("后台自动下载了6条信息！");
		assertEquals(0, Fixtures.store().queryUnreadLists(101).getCount());

		// The downloaded bodies open without a network, from the same list.
		StandIns.offline();
		ListView list = activity.findViewById(R.id.list);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The downloaded row carries a real content id, so the content screen can open it from the
		// store while offline.
		assertNotEquals(-1, open.getLongExtra("lists_contentid", -1));
		String page = Fixtures.page(Robolectric.buildActivity(contentActivity.class, open).setup().get());
		assertTrue(page, page.contains("邮件系统寒假期间服务安排"));
	}

	/** Whether resuming the list starts a background task, with the download setting given. */
	static boolean startsDownload(boolean autoWifi) {
		// commit writes synchronously, so the next screen built reads this value.
		StandIns.settings().edit().putBoolean("IS_AUTO_WIFI", autoWifi).commit();
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildActivity(listActivity.class, site(101, "信息中心")).setup();
		// Only whether a task was queued is reported; the queued task is never run.
		return background.hasQueuedTasks();
	}

	@Test
	public void noBackgroundDownloadOffWifiOrWhenSwitchedOff() {
		// The first call is on mobile from online(), so nothing is queued even with the setting
		// on; once on WiFi, only the true setting queues a task.
		assertFalse(startsDownload(true));
		StandIns.wifi();
		assertFalse(startsDownload(false));
		assertTrue(startsDownload(true));
	}
}
