/*
 * Drives the article screen end to end under Robolectric. Each test subscribes site 100 and stores
 * its newest listings. It then taps a row in the site's list and builds the content screen from
 * the intent that tap starts. Finally it checks the html given to the WebView, the files under the
 * app's files directory and the list row in the store. The helpers chain tap, open and read, and
 * read also waits for the row's read flag to turn TRUE, so a test that calls it continues only
 * after the load is over. Two tests hold background tasks on a paused executor so they can run
 * them at a chosen moment.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.client.contentActivity;
import talmedor.mobileschool.webaggregation.client.listActivity;

/** Job 4: an article, fetched, stored, shown with its pictures per PIC_DOWNLOAD, refreshed and read. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/** Item 10017 of site 100 has the picture library.png. */
	static final int ARTICLE = 10017;

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void items() {
		// Every test starts with site 100 subscribed and its newest listings stored through the
		// same fetch a refresh uses, so the article's row exists before tap looks for it.
		StandIns.mobile();
		StandIns.subscribe(100);
		Fixtures.loadNewest(100);
	}

	/** Taps the article's row in the site's list and returns the intent that opens it. */
	static Intent tap(int serverUrl) {
		Intent site = new Intent(StandIns.context(), listActivity.class).putExtra("WebsiteCode", 100).putExtra("WebsiteName", "校园新闻");
		listActivity list = Robolectric.buildActivity(listActivity.class, site).setup().get();
		ListView view = list.findViewById(R.id.list);
		// The bound stops one short of the adapter count, so the last entry, the 更多... footer that
		// ListTest.rows also leaves out, is never read as a row.
		for (int i = 0; i < view.getAdapter().getCount() - 1; i++) {
			// The cast relies on the adapter handing back a Cursor for each row, from which the
			// server id column is read by name.
			Cursor rows = (Cursor) view.getAdapter().getItem(i);
			if (rows.getInt(rows.getColumnIndex("lists_serverurl")) == serverUrl) {
				// The click goes through the list's item listener, and the first activity it
				// started is taken from the shadow.
				view.performItemClick(null, i, view.getAdapter().getItemId(i));
				return shadowOf(list).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row for " + serverUrl);
	}

	static contentActivity open(int serverUrl) {
		Intent article = tap(serverUrl);
		// Called between the tap and the build, so whatever it sets is in place when the content
		// screen is created but was not when the list was.
		StandIns.targetNougat();
		return Robolectric.buildActivity(contentActivity.class, article).setup().get();
	}

	/** Opens the article and returns its page once the load is over: the row is then marked read. */
	static String read(int serverUrl) {
		String page = Fixtures.page(open(serverUrl));
		// until polls the store through row on each try, so callers get both the shown html and a
		// row already marked read.
		StandIns.until(() -> "TRUE".equals(row(serverUrl)[0]));
		return page;
	}

	/** The list row of the article: its read flag and content id. */
	static String[] row(int serverUrl) {
		// Scans what this query returns for the row whose lists_serverurl matches; the result
		// holds lists_isreaded then lists_contentid as strings, so callers parse the id with
		// Long.parseLong.
		Cursor c = Fixtures.store().queryRecentLists(100, 100);
		while (c.moveToNext())
			if (c.getInt(c.getColumnIndex("lists_serverurl")) == serverUrl)
				return new String[] { c.getString(c.getColumnIndex("lists_isreaded")), c.getString(c.getColumnIndex("lists_contentid")) };
		throw new AssertionError("no row for " + serverUrl);
	}

	static File picture(String name) {
		return new File(StandIns.context().getFilesDir(), name);
	}

	@Test
	public void allPicturesArticleIsStoredShownWithCachedPictureAndRead() throws Exception {
		// With PIC_DOWNLOAD set to 0 this test expects the picture fetched even on mobile; the
		// next test leaves the setting unwritten and expects none.
		StandIns.settings().edit().putInt("PIC_DOWNLOAD", 0).commit();
		String page = read(ARTICLE);
		assertTrue(page, page.contains("学校举行新图书馆落成典礼"));
		assertTrue(page, page.contains("冯涛"));
		assertTrue(page, page.contains("src=\"file://" + picture("library.png").getPath() + "\""));
		// The cached bytes must equal the served file under stubs/data/img, read relative to the
		// working directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/img/library.png")), Files.readAllBytes(picture("library.png").toPath()));

		String[] row = row(ARTICLE);
		assertEquals("TRUE", row[0]);
		assertEquals("学校举行新图书馆落成典礼", Fixtures.store().queryContent(Long.parseLong(row[1])).title);
	}

	@Test
	public void wifiOnlyPicturesAreLeftOutOnMobile() {
		// No PIC_DOWNLOAD is written here, so its default applies; on the mobile network set in
		// items() no picture is shown or cached.
		String page = read(ARTICLE);
		assertTrue(page, page.contains("新图书馆建筑面积四万平方米"));
		assertFalse(page, page.contains("<img"));
		assertFalse(picture("library.png").exists());
		// The stored body keeps the picture's address for a later WiFi visit.
		assertTrue(Fixtures.store().queryContent(Long.parseLong(row(ARTICLE)[1])).content.contains("ThisServer:/img/library.png"));
	}

	@Test
	public void storedArticleOpensOfflineAndRefreshFetchesItAgain() {
		read(ARTICLE);
		long id = Long.parseLong(row(ARTICLE)[1]);
		MobileSchoolStore store = Fixtures.store();
		// The stored body is overwritten so an offline open can be told apart from a fresh fetch:
		// only the store can supply this text.
		store.setContentBody(id, "<p>旧的正文</p>");

		StandIns.offline();
		contentActivity again = open(ARTICLE);
		// A second tap now carries the stored content id rather than -1, which is what lets the
		// screen open without a network.
		assertEquals(id, again.getIntent().getLongExtra("lists_contentid", 0));
		assertTrue(Fixtures.page(again).contains("旧的正文"));

		StandIns.mobile();
		// Menu item 0 refreshes; until polls the WebView's last loaded data for the fetched text,
		// and the store must then hold it too.
		shadowOf(again).clickMenuItem(0);
		StandIns.until(() -> shadowOf((WebView) again.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("新图书馆建筑面积"));
		assertTrue(store.queryContent(id).content.contains("新图书馆建筑面积四万平方米"));
	}

	@Test
	public void uncachedArticleOfflineClosesWithAMessage() {
		StandIns.offline();
		contentActivity activity = open(ARTICLE);
		// With no network and no stored body the screen shows this error, finishes, and leaves the
		// row unread.
		Fixtures.waitToast("网络错误，请确认打开移动数据或WIFI功能！");
		assertTrue(activity.isFinishing());
		assertEquals("FALSE", row(ARTICLE)[0]);
	}

	@Test
	public void storedArticleOnMobileHonoursWifiOnlyBeforeTheScreenResumes() {
		read(ARTICLE);
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Built with create() only, the screen is never resumed; runAll then runs the
		// stored-article load, so the mobile picture rule must already hold at that point.
		contentActivity activity = Robolectric.buildActivity(contentActivity.class, tap(ARTICLE)).create().get();
		background.runAll();
		assertFalse(Fixtures.page(activity).contains("<img"));
		assertFalse(picture("library.png").exists());
	}

	@Test
	public void cancellingTheLoadOfAStoredArticleClosesTheScreenWithoutACrash() {
		read(ARTICLE);
		// The load stays queued while the dialog is cancelled and the screen destroyed, and runs
		// only afterwards.
		Fixtures.cancelWaitingLoad(contentActivity.class, tap(ARTICLE));
	}

	@Test
	public void aPictureThatFailsToDownloadKeepsItsAddress() {
		String body = "<p><img src=\"ThisServer:/img/missing.png\"></p>";
		// A body whose only picture fails to download gives null.
		assertNull(contentActivity.cacheImages(StandIns.context(), body));
		// With one failing and one working picture a string comes back: the failing src is kept as
		// it was, the working one points at its file, and no file is written for the failure.
		String both = contentActivity.cacheImages(StandIns.context(), body + "<img src=\"ThisServer:/img/campus.png\">");
		assertTrue(both, both.contains("ThisServer:/img/missing.png"));
		assertTrue(both, both.contains("file://" + picture("campus.png").getPath()));
		assertFalse(picture("missing.png").exists());
	}
}
