/*
 * Checks the meetings screen. On first open it shows only the meeting block cut from the fetched
 * page, stores that same html under meetingActivity.contentId and reports success. Offline it
 * shows the stored html both on open and after a refresh, and its title button closes it. The
 * second test cancels the load before it runs.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.webaggregation.client.meetingActivity;

/** Job 6: the week's meetings, cut out of the page, kept in the store and shown offline. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void online() {
		StandIns.mobile();
	}

	@Test
	public void meetingsAreCutOutKeptShownOfflineAndRefreshed() {
		meetingActivity activity = Robolectric.buildActivity(meetingActivity.class).setup().get();
		String page = Fixtures.page(activity);
		assertTrue(page, page.startsWith("<div id=\"meeting\">") && page.contains("校长办公会") && page.contains("科技楼三楼会议室"));
		// The publisher line around the block must be cut away.
		assertFalse(page, page.contains("学校办公室 发布"));
		Fixtures.waitToast("会议更新成功！");
		// The stored body equals exactly what the WebView was given.
		assertEquals(page, Fixtures.store().queryContent(meetingActivity.contentId).content);

		StandIns.offline();
		meetingActivity offline = Robolectric.buildActivity(meetingActivity.class).setup().get();
		assertEquals(page, Fixtures.page(offline));
		// Toasts from the first screen are cleared so that waitToast sees only the offline
		// refresh.
		ShadowToast.reset();
		shadowOf(offline).clickMenuItem(0);
		Fixtures.waitToast("网络没有连接，将显示历史信息...");
		assertEquals(page, Fixtures.page(offline));

		offline.findViewById(R.id.my_title_imagebutton).performClick();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void cancellingTheLoadClosesTheScreenWithoutACrash() {
		// The screen needs no extras, so no intent is passed.
		Fixtures.cancelWaitingLoad(meetingActivity.class, null);
	}
}
