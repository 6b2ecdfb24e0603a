/*
 * Checks the list-fetching rules directly against the served list of site 101, without any screen.
 * stored builds a Listing carrying only a date and a title, which is all the fetch calls below
 * receive of the stored items. ids reduces a result to its server ids in order. fetchNewListings
 * takes items newer than those given and fetchListings with false takes older ones. One test runs
 * a refresh round trip through MobileSchoolStore, and the last two feed raw replies to
 * ResponseParser.
 */
package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.ResponseParser;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Listing;

/** The list rules that refresh and 更多... rest on: boundaries, duplicates and stored dates. */
@RunWith(RobolectricTestRunner.class)
public class FetchRulesTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	static Listing stored(String date, String title) throws Exception {
		Listing l = new Listing();
		// HH is the 24-hour field, so an afternoon time is kept as written, in the default time
		// zone.
		l.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		l.title = title;
		return l;
	}

	static List<Integer> ids(List<Listing> listings) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Listing l : listings)
			ids.add(l.serverUrl);
		return ids;
	}

	@Test
	public void refreshTakesWhatIsNewerAndSkipsTheStoredItemAtTheBoundary() throws Exception {
		List<Listing> newest = List.of(stored("2026-12-09 16:40:00", "关于防范网络钓鱼邮件的提醒"));
		// Results come newest first; an item at the boundary time with the same title as the
		// stored one is left out.
		assertEquals(List.of(10106, 10105, 10104), ids(WebFetcher.fetchNewListings(newest, 101)));
		// Another item at the boundary time, not stored yet, is new.
		assertEquals(List.of(10106, 10105, 10104, 10103),
				ids(WebFetcher.fetchNewListings(List.of(stored("2026-12-09 16:40:00", "另一条")), 101)));
	}

	@Test
	public void moreTakesWhatIsOlderThanTheOldestStored() throws Exception {
		List<Listing> oldest = List.of(stored("2026-12-09 16:40:00", "关于防范网络钓鱼邮件的提醒"));
		// false selects the older direction, measured from the stored item given.
		List<Listing> older = WebFetcher.fetchListings(oldest, 101, false);
		assertEquals(List.of(10102, 10101), ids(older));
		// Each returned listing carries the programme and site ids of the reply.
		assertEquals(1011, older.get(0).programId);
		assertEquals(101, older.get(0).websiteId);
	}

	@Test
	public void storedItemsKeepTheirAfternoonHourSoARefreshFindsNothingNew() {
		MobileSchoolStore store = Fixtures.store();
		// Stores site 101's newest items, starting from whatever the store already holds for that
		// site.
		store.insertLists(WebFetcher.fetchNewListings(store.loadListsByWebsite(101), 101));
		List<Listing> newest = store.loadListsByWebsite(101);
		assertEquals(1, newest.size());
		// Formatting with HH shows the stored date kept its afternoon hour through the store.
		assertEquals("2026-12-18 16:40", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(newest.get(0).date));
		assertEquals(10106, newest.get(0).serverUrl);
		// The backward load starts from the oldest stored item, 10101.
		assertEquals(10101, store.loadListsBackward(101).get(0).serverUrl);
		// Refreshing from the stored newest finds nothing, because its stored time matches the
		// served one.
		assertTrue(WebFetcher.fetchNewListings(newest, 101).isEmpty());
	}

	@Test
	public void listReplyWithoutItemsIsEmptyAndNoReplyIsNone() {
		// Empty or non-xml replies give null, while a well-formed list without items gives an
		// empty list, so callers can tell a failed reply from one with nothing in it.
		assertNull(ResponseParser.parseListings(""));
		assertNull(ResponseParser.parseListings("not found"));
		assertTrue(ResponseParser.parseListings("<?xml version=\"1.0\"?><listitems></listitems>").isEmpty());
	}

	@Test
	public void aListingOfTheNoonHourKeepsItsHour() {
		List<Listing> l = ResponseParser.parseListings("<?xml version=\"1.0\"?><listitems><l><p>1001</p><t>午间通知</t>"
				+ "<pt>2026-12-18 12:30:00</pt><u>10107</u></l></listitems>");
		// The hour must come back as 12, not 00.
		assertEquals("2026-12-18 12:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(l.get(0).date));
	}
}
