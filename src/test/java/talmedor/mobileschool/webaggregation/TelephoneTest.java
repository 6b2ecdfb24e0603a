/*
 * Exercises the phone book: a list of seven categories, where a tap opens that category's page
 * with TabIndex set to the row tapped. The page html is stored under
 * telephoneActivity.contentIdBase plus the index, so each category has its own entry. Offline the
 * stored page is shown and a refresh reports an error. Back online the refresh succeeds, and the
 * exit menu closes the screen after confirming.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.webaggregation.client.telephoneActivity;
import talmedor.mobileschool.webaggregation.client.telephoneListActivity;

/** Job 5: the phone book, its seven categories and a category's page, kept for offline use. */
@RunWith(RobolectricTestRunner.class)
public class TelephoneTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void online() {
		StandIns.mobile();
	}

	/** Taps category n of the phone book and returns the intent that opens its page. */
	static Intent tap(int n) {
		// Each call builds a new list screen and checks it before tapping, so every test that
		// opens a category also checks the seven rows.
		telephoneListActivity list = Robolectric.buildActivity(telephoneListActivity.class).setup().get();
		ListView view = list.findViewById(R.id.list);
		assertEquals(7, view.getAdapter().getCount());
		// Row 2 is the category the main test opens and stores.
		assertEquals("行政部门", ((Map<?, ?>) view.getAdapter().getItem(2)).get("itemname"));
		view.performItemClick(null, n, n);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void categoryPageIsFetchedKeptShownOfflineAndRefreshed() {
		Intent open = tap(2);
		assertEquals(2, open.getIntExtra("TabIndex", -1));
		telephoneActivity activity = Robolectric.buildActivity(telephoneActivity.class, open).setup().get();
		String page = Fixtures.page(activity);
		assertTrue(page, page.contains("<h3>行政部门</h3>") && page.contains("0551-62902001"));
		Fixtures.waitToast("电话更新成功！");
		// Category 2's page is stored at contentIdBase + 2.
		assertEquals(page, Fixtures.store().queryContent(telephoneActivity.contentIdBase + 2).content);

		StandIns.offline();
		// Offline, tapping the same category again shows the stored page unchanged.
		telephoneActivity offline = Robolectric.buildActivity(telephoneActivity.class, tap(2)).setup().get();
		assertEquals(page, Fixtures.page(offline));

		ShadowToast.reset();
		shadowOf(offline).clickMenuItem(0);
		Fixtures.waitToast("网络错误，请确认打开移动数据或WIFI功能！");
		StandIns.mobile();
		shadowOf(offline).clickMenuItem(0);
		Fixtures.waitToast("电话更新成功！");

		// Menu item 1 asks before exiting; the positive button finishes the screen.
		shadowOf(offline).clickMenuItem(1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void cancellingTheLoadClosesTheScreenWithoutACrash() {
		Fixtures.cancelWaitingLoad(telephoneActivity.class, tap(2));
	}

	@Test
	public void phoneBookExitReturnsTheExitFlag() {
		telephoneListActivity list = Robolectric.buildActivity(telephoneListActivity.class).setup().get();
		assertEquals("1 100 true", StandIns.exit(list, 3));
	}

	@Test
	public void eachCategoryHasItsOwnPage() {
		telephoneActivity last = Robolectric.buildActivity(telephoneActivity.class, tap(6)).setup().get();
		assertTrue(Fixtures.page(last).contains("宣城校区保卫办"));
		// Opening only category 6 leaves nothing under category 2's id, so categories do not share
		// an entry.
		assertEquals(null, Fixtures.store().queryContent(telephoneActivity.contentIdBase + 2));
	}
}
