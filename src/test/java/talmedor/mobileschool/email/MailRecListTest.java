/*
 * Checks a folder's message list, MailRecListActivity: row order and look, opening a mail, loading
 * the next page on scroll, checking rows by long-click and the 全选 and 反选 menu items, deleting to
 * Trash or for good, and the toast shown when the server refuses the login. Tests put mails
 * straight into the server's folders, sign in, open the list with Box.list, which waits for the
 * first adapter, and then compare the rows with what the server holds.
 */
package talmedor.mobileschool.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/** The message list of a folder (MailRecListActivity). */
@RunWith(RobolectricTestRunner.class)
public class MailRecListTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void newestFirstReadGreyAndTapOpensMail() throws Exception {
		GreenMailUser user = Box.user();
		// Box.put advances each mail's sent date by a minute, so 新通知, put second, is newer and is
		// expected in row 0.
		Box.put(user, "INBOX", "旧通知", true);
		Box.put(user, "INBOX", "新通知", false);
		Box.signIn(user);
		MailRecListActivity activity = Box.list(MailGet.shoujianxiang);
		ListView rows = Box.rows(activity);
		assertEquals("新通知", Box.row(rows, 0, R.id.text_theme).getText().toString());
		// The sender is shown as name<address>, with no space between.
		assertEquals("李四<lisi@mail.school.example>", Box.row(rows, 0, R.id.text_from).getText().toString());
		// The time is shown as yyyy-MM-dd HH:mm.
		assertTrue(Box.row(rows, 0, R.id.text_time).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(Color.BLACK, Box.row(rows, 0, R.id.text_theme).getCurrentTextColor());
		assertEquals("旧通知", Box.row(rows, 1, R.id.text_theme).getText().toString());
		// Unread subjects are black and read ones #7B7B7B.
		assertEquals(Color.parseColor("#7B7B7B"), Box.row(rows, 1, R.id.text_theme).getCurrentTextColor());
		Box.tap(rows, 0);
		Box.started(activity, MailDetailActivity.class);
		// Tapping a row records that mail's subject in Restore.CURRENT_THEME.
		assertEquals("新通知", Restore.CURRENT_THEME);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		GreenMailUser user = Box.user();
		// 15 mails, 第1封 the oldest and 第15封 the newest.
		for (int i = 1; i <= 15; i++)
			Box.put(user, "INBOX", "第" + i + "封", false);
		Box.signIn(user);
		Restore.CURRENT_FOLDER = MailGet.shoujianxiang;
		// Built directly rather than with Box.list, so the scroll and menu actions below run
		// before the first page is there.
		MailRecListActivity activity = Robolectric.buildActivity(MailRecListActivity.class).setup().get();
		ListView rows = Box.rows(activity);
		// a fling or a menu choice before the first page is there does nothing
		activity.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Box.menu(activity, "全选");
		Box.menu(activity, "反选");
		Box.menu(activity, "删除");
		Box.yes();
		Box.loaded(activity);
		// ListView.getCount includes footer views, so these 15 are 14 mail rows and the footer
		// that disappears once the next page is loaded.
		assertEquals(15, rows.getCount());
		rows.setSelection(14);
		// Idling lays the rows out, so getChildAt can reach position 14.
		shadowOf(Looper.getMainLooper()).idle();
		View footer = rows.getChildAt(14 - rows.getFirstVisiblePosition());
		// Long-clicking the footer and then an idle scroll at the end of the list is expected to
		// load the rest; the wait ends when the footer is removed.
		rows.getOnItemLongClickListener().onItemLongClick(rows, footer, 14, 14);
		activity.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIns.until(() -> rows.getFooterViewsCount() == 0);
		rows.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, rows.getCount());
		// After the second page, all 15 mails are rows, and the oldest, 第1封, is last.
		assertEquals("第1封", Box.row(rows, 14, R.id.text_theme).getText().toString());

		// Deleting them all reloads the list; rows drawn before the new list is set still show.
		Box.menu(activity, "全选");
		Box.menu(activity, "删除");
		Box.yes();
		long end = System.currentTimeMillis() + 20000;
		// Spins while the main looper has nothing queued, for at most 20 seconds, and stops
		// without running the task the delete posts.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		View last = rows.getAdapter().getView(14, null, rows);
		assertEquals("第1封", ((TextView) last.findViewById(R.id.text_theme)).getText().toString());
		// Once that queued update reaches the list, it is empty and all 15 mails are in Trash.
		StandIns.until(() -> rows.getCount() == 0);
		assertEquals(15, Box.in(user, "Trash").size());
	}

	@Test
	public void deleteMovesTheCheckedMailsToTrash() throws Exception {
		GreenMailUser user = Box.user();
		Box.put(user, "INBOX", "甲", false);
		Box.put(user, "INBOX", "乙", false);
		Box.put(user, "INBOX", "丙", false);
		Box.signIn(user);
		MailRecListActivity activity = Box.list(MailGet.shoujianxiang);
		ListView rows = Box.rows(activity);
		// Rows are newest first (丙, 乙, 甲), so this checks 乙; 反选 then checks 甲 and 丙 instead, and
		// only those two are deleted.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		Box.menu(activity, "反选");
		Box.menu(activity, "删除");
		Box.yes();
		StandIns.until(() -> rows.getCount() == 1);
		assertEquals("乙", Box.row(rows, 0, R.id.text_theme).getText().toString());
		assertEquals(1, Box.in(user, "INBOX").size());
		assertEquals("甲", Box.subject(user, "Trash", 0));
		// Trash keeps them in the order they were moved, oldest first.
		assertEquals("丙", Box.subject(user, "Trash", 1));
	}

	@Test
	public void deleteInDraftsRemovesForGood() throws Exception {
		GreenMailUser user = Box.user();
		Box.put(user, "Drafts", "草稿一", true);
		Box.put(user, "Drafts", "草稿二", true);
		Box.signIn(user);
		// In this folder, deleting is expected to remove the mails for good: neither Drafts nor
		// Trash keeps them.
		MailRecListActivity activity = Box.list(MailGet.caogaoxiang);
		ListView rows = Box.rows(activity);
		Box.menu(activity, "全选");
		Box.menu(activity, "删除");
		Box.yes();
		StandIns.until(() -> rows.getCount() == 0);
		assertEquals(0, Box.in(user, "Drafts").size());
		assertEquals(0, Box.in(user, "Trash").size());
	}

	@Test
	public void unreachableAccountIsTold() throws Exception {
		Box.signIn(Box.user());
		// Set after signIn so that the login uses this password instead of the one signIn read in.
		Restore.CURRENT_PASSWORD = "wrong";
		Restore.CURRENT_FOLDER = MailGet.shoujianxiang;
		Robolectric.buildActivity(MailRecListActivity.class).setup();
		StandIns.until(() -> "暂时无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));
	}
}
