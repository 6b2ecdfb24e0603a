/*
 * Checks the portal grid, which holds one cell per subscribed site after some blank leading cells.
 * Before each test sites 100 and 101 are subscribed and site 100's 20 newest items are stored, so
 * the store starts with 20 unread. The tests tap a site cell and check the list intent, then use
 * the menu to mark everything read, open subscriptions and exit. Others tap a blank cell, or feed
 * an exit result back from the site list.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.webaggregation.client.listActivity;
import talmedor.mobileschool.webaggregation.client.subscribeActivity;
import talmedor.mobileschool.webaggregation.client.webInfoActivity;

/** Job 2: the notices portal, one cell per subscribed site. */
@RunWith(RobolectricTestRunner.class)
public class WebInfoTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void sites() {
		StandIns.mobile();
		StandIns.subscribe(100, 101);
		assertEquals(20, Fixtures.loadNewest(100));
	}

	/** The grid's cell of a site, after the blank cells that lead the grid. */
	static int cell(GridView grid, int siteId) {
		// On a blank cell get returns null and the equals is false, so blank cells are passed
		// over.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Integer.valueOf(siteId).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("WebsiteCode")))
				return i;
		throw new AssertionError("no cell for " + siteId);
	}

	@Test
	public void cellsOpenSitesAndMenuMarksAllReadAndExits() {
		webInfoActivity activity = Robolectric.buildActivity(webInfoActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.webInfoGridView);
		int news = cell(grid, 100);
		// Called only for its check that site 101 also has a cell.
		cell(grid, 101);
		int sites = 0;
		// Counting cells with a WebsiteCode key shows one cell per subscribed site and no more.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Map<?, ?>) grid.getAdapter().getItem(i)).containsKey("WebsiteCode"))
				sites++;
		assertEquals(2, sites);
		assertEquals("校园新闻", ((Map<?, ?>) grid.getAdapter().getItem(news)).get("ItemText"));
		assertEquals(20, Fixtures.store().countUnreadLists(100));

		grid.performItemClick(null, news, news);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(listActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(100, open.getIntExtra("WebsiteCode", 0));
		assertEquals("校园新闻", open.getStringExtra("WebsiteName"));

		// Menu item 1 marks every site's items read, not only one site's.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("全部信息设置为已读！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Fixtures.store().countUnreadLists(100));

		// Menu item 3 opens the subscribe screen.
		shadowOf(activity).clickMenuItem(3);
		assertEquals(subscribeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertEquals("1 100 true", StandIns.exit(activity, 0));
	}

	@Test
	public void tapOnABlankCellOpensNothing() {
		StandIns.targetNougat();
		webInfoActivity activity = Robolectric.buildActivity(webInfoActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.webInfoGridView);
		// Position 0 is a blank cell, so the tap starts nothing.
		grid.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void exitFlagFromASiteListUnwindsThePortal() {
		webInfoActivity activity = Robolectric.buildActivity(webInfoActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.webInfoGridView);
		// The id argument is 0; the position alone picks the site.
		grid.performItemClick(null, cell(grid, 100), 0);
		// Returning the exit code as the site list's result makes the portal finish as well,
		// passing result code 1 on.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1,
				new Intent().putExtra("exitflag", DeviceUtils.exitCode));
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}
}
