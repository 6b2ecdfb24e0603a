/*
 * Checks the mail account screens under Robolectric: the first-account screen
 * (MailApplicationActivity), adding an account through MailUserAddActivity, and the folder and
 * account screen MailListActivity. Each test seeds the "Settings" and "user" preferences through
 * Box, builds an activity, acts as the user would (typing, tapping, the action bar drop-down, the
 * options menu, dialog buttons), and then checks the stored preferences, the latest toast and the
 * next started activity. Work the screens finish later is awaited with StandIns.until, and tasks
 * queued on the main looper are run with shadowOf(Looper.getMainLooper()).idle().
 */
package talmedor.mobileschool.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.user.GreenMailUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/** The first account, adding accounts, and the folder and account screen (MailListActivity). */
@RunWith(RobolectricTestRunner.class)
public class MailAccountTest {

	/**
	 * Runs once, before the first test of the class, so StandIns.start() has already run whenever
	 * a test builds an activity.
	 */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** Types the pair into the first-account screen (no account stored yet) and taps 确定. */
	static MailApplicationActivity apply(int idType, String name, String password) {
		Box.prefs("Settings").edit().putInt("IDTYPE", idType).commit();
		// With no users, signIn stores the_total 0 and the_id 0, so the screen starts with no
		// stored account.
		Box.signIn();
		MailApplicationActivity activity = Robolectric.buildActivity(MailApplicationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.input_email)).setText(name);
		((EditText) activity.findViewById(R.id.input_password)).setText(password);
		// The check of the pair finishes later, so callers wait for the activity to finish or for
		// a toast before asserting.
		activity.findViewById(R.id.submit_top).performClick();
		return activity;
	}

	@Test
	public void teacherBareNameIsCheckedStoredAndOpensFolders() {
		// The name has no domain; the test expects the stored address to have @school.example
		// appended under IDTYPE 1.
		MailApplicationActivity activity = apply(1, "zhangsan", "mail123");
		// The screen finishes only after a successful check, so this wait also orders the checks
		// below after it.
		StandIns.until(activity::isFinishing);
		Box.started(activity, MailListActivity.class);
		SharedPreferences user = Box.prefs("user");
		assertEquals("zhangsan@school.example", user.getString("usermail0", null));
		assertEquals("mail123", user.getString("password0", null));
		// A total of 1 means only slot 0 holds an account.
		assertEquals(1, user.getInt("the_total", 0));
	}

	@Test
	public void wrongPasswordIsToldAndNotStored() {
		MailApplicationActivity activity = apply(1, "zhangsan", "wrong");
		// The toast appears only once the failed check comes back, so waiting for any toast text
		// is enough.
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请检查邮箱和密码", ShadowToast.getTextOfLatestToast());
		// Slot 0 stays empty and, below, no next screen is started, so a failed check changes
		// nothing.
		assertNull(Box.prefs("user").getString("usermail0", null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void studentAccountIsAddedFromTheDropDown() throws Exception {
		GreenMailUser first = Box.user();
		Box.signIn(first);
		Box.prefs("Settings").edit().putInt("IDTYPE", 2).commit();
		ActivityController<MailListActivity> folders = Robolectric.buildActivity(MailListActivity.class).setup();
		// With one account, position 1 is the entry after the accounts, and the test expects it to
		// start MailUserAddActivity instead of switching account.
		folders.get().getActionBar().setSelectedNavigationItem(1);
		// Runs the navigation callback queued on the main looper, which is what starts the add
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = Box.started(folders.get(), MailUserAddActivity.class);
		// The folder screen is paused while the add screen works and resumed afterwards, so its
		// onResume runs with the new account stored; after that the test expects 3 drop-down
		// items, one for each of the 2 accounts plus the add entry.
		folders.pause();
		MailUserAddActivity add = Robolectric.buildActivity(MailUserAddActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.user)).setText("lisi");
		((EditText) add.findViewById(R.id.pass)).setText("mail456");
		add.findViewById(R.id.submit).performClick();
		StandIns.until(add::isFinishing);
		folders.resume();
		assertEquals("帐号添加成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences user = Box.prefs("user");
		assertEquals(first.getEmail(), user.getString("usermail0", null));
		// The new account lands in slot 1, with the student domain added to the bare name lisi.
		assertEquals("lisi@mail.school.example", user.getString("usermail1", null));
		assertEquals(2, user.getInt("the_total", 0));
		assertEquals(3, folders.get().getActionBar().getNavigationItemCount());
	}

	@Test
	public void dropDownSwitchesAccountAndFoldersOpen() throws Exception {
		// Two fresh users take slots 0 and 1, with the_id 0.
		Box.signIn(Box.user(), Box.user());
		MailListActivity folders = Robolectric.buildActivity(MailListActivity.class).setup().get();
		folders.getActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting position 1 with two accounts switches to the second one, stored as the_id 1.
		assertEquals(1, Box.prefs("user").getInt("the_id", 0));
		// Position 1 of the folder list is expected to open MailRecListActivity titled 草稿箱.
		shadowOf((ListView) folders.findViewById(R.id.menu_list)).performItemClick(1);
		Intent intent = Box.started(folders, MailRecListActivity.class);
		MailRecListActivity drafts = Box.loaded(Robolectric.buildActivity(MailRecListActivity.class, intent).setup().get());
		assertEquals("草稿箱", drafts.getActionBar().getTitle());
		Box.menu(folders, "写邮件");
		Box.started(folders, MailSendActivity.class);
	}

	@Test
	public void logoutMovesTheNextAccountUpAndTheLastLeadsToFirstAccount() throws Exception {
		GreenMailUser second = Box.user();
		// The second user is the one expected to move up into slot 0 after the first logout.
		Box.signIn(Box.user(), second);
		MailListActivity folders = Robolectric.buildActivity(MailListActivity.class).setup().get();
		Box.menu(folders, "注销用户");
		Box.yes();
		SharedPreferences user = Box.prefs("user");
		assertEquals(second.getEmail(), user.getString("usermail0", null));
		// Every Box user has the password "pw", so this shows the password moved into slot 0 along
		// with the address.
		assertEquals("pw", user.getString("password0", null));
		assertNull(user.getString("usermail1", null));
		assertEquals(1, user.getInt("the_total", 0));
		// Logging out while another account remains keeps the folder screen open.
		assertFalse(folders.isFinishing());
		Box.menu(folders, "注销用户");
		Box.yes();
		// The default 1 makes the assertion fail if the_total is missing, so it proves that 0 was
		// written.
		assertEquals(0, user.getInt("the_total", 1));
		Box.started(folders, MailApplicationActivity.class);
	}
}
