/*
 * Covers picking sites to follow and loading the site catalogue. The first test goes from the
 * welcome screen's continue button to the subscribe screen and waits for school 1's catalogue. It
 * checks that confirming needs a subscribed site, toggles one row and confirms into the main
 * screen. The second test opens the splash screen twice with SCHOOLCODE set: the first run stores
 * the new sites and their programmes with a toast, and the second adds nothing and shows none. The
 * third destroys the subscribe screen while its catalogue task still waits on a paused executor.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.mainui.mainActivity;
import talmedor.mobileschool.mainui.splashActivity;
import talmedor.mobileschool.mainui.welcomeActivity;
import talmedor.mobileschool.webaggregation.client.subscribeActivity;
import talmedor.mobileschool.webaggregation.model.Subscription;

/** Job 1, subscribing to sites, and job 7, the catalogue check from the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void online() {
		StandIns.mobile();
	}

	static List<Integer> ids(List<Subscription> sites) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Subscription s : sites)
			ids.add(s.getId());
		return ids;
	}

	@Test
	public void welcomeLeadsToSubscribeWhichListsTogglesAndConfirms() {
		// School code 1 here picks the catalogue that the subscribe screen later lists.
		Intent in = new Intent().putExtra("ID", "2019210101").putExtra("IDTYPE", 2).putExtra("SCHOOLCODE", 1);
		welcomeActivity welcome = Robolectric.buildActivity(welcomeActivity.class, in).setup().get();
		welcome.findViewById(R.id.continueButton).performClick();
		// The intent continue starts is used unchanged to build the subscribe screen.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(subscribeActivity.class.getName(), next.getComponent().getClassName());

		subscribeActivity activity = Robolectric.buildActivity(subscribeActivity.class, next).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// The catalogue of school 1: sites 100 and 101 (102 belongs to no school code 1).
		StandIns.until(() -> list.getAdapter().getCount() == 2);
		assertTrue(ShadowToast.showedToast("发现新的可订阅网站“校园新闻”!"));

		activity.findViewById(R.id.confirmButton).performClick();
		// With nothing subscribed, confirm only shows this toast and starts nothing.
		assertEquals("请先订阅想要关注的网站", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The row index is looked up in the store's order of all websites, which the list is
		// expected to follow.
		int row = ids(Fixtures.store().queryAllWebsites()).indexOf(101);
		// One click subscribes the site in the store and marks the row selected.
		list.performItemClick(null, row, row);
		assertEquals(List.of(101), ids(Fixtures.store().querySubscribedWebsites()));
		assertTrue(((Subscription) list.getAdapter().getItem(row)).isSelected());

		activity.findViewById(R.id.confirmButton).performClick();
		// With one site subscribed, confirm starts the main screen and finishes this one.
		assertEquals(mainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void splashWithSchoolCodeStoresNewSitesOnce() {
		StandIns.settings().edit().putInt("SCHOOLCODE", 1).commit();
		Robolectric.buildActivity(splashActivity.class).setup();
		Fixtures.waitToast("发现新的可订阅网站“信息中心”!");
		MobileSchoolStore store = Fixtures.store();
		// The ids are sorted before comparing, so the store's order does not matter.
		assertEquals(List.of(100, 101), ids(store.queryAllWebsites()).stream().sorted().toList());
		// The two sites bring four programmes between them.
		assertEquals(4, store.queryAllPrograms().size());

		ShadowToast.reset();
		Robolectric.buildActivity(splashActivity.class).setup();
		// The second run counts as done once its checking dialog closes; only then does the
		// absence of toasts mean anything.
		Fixtures.waitDialogGone("正在检查可供订阅的信息...");
		assertEquals(0, ShadowToast.shownToastCount());
		// The site count stays at 2, so known sites are not stored twice.
		assertEquals(2, store.queryAllWebsites().size());
	}

	@Test
	public void leavingBeforeTheCatalogueArrivesDoesNotCrash() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		StandIns.subscribe(100);
		StandIns.settings().edit().putInt("SCHOOLCODE", 1).commit();
		ActivityController<subscribeActivity> controller = Robolectric.buildActivity(subscribeActivity.class).setup();
		// Confirm is pressed with site 100 already subscribed, and the screen is destroyed before
		// the catalogue task runs; running that task and the main looper afterwards must not
		// crash.
		controller.get().findViewById(R.id.confirmButton).performClick();
		controller.pause().stop().destroy();
		background.runAll();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}
}
