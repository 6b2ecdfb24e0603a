/*
 * Exercises MobileSchoolStore directly, with data from DataManager: a lesson sync against the
 * stored rows, term sync and lookup by date, and the expiry of per-user sync records. ageRecords
 * rewrites the date column of the record table in the database file, so expiry can be tested
 * without waiting.
 */
package talmedor.mobileschool.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.common.DataManager;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.model.ScheduleItem;

/**
 * The store's rules the timetable and the scores rest on: the merges, the expiry of synced data
 * and the term lookup by date.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleStoreTest {
	/**
	 * A student ID; the expiry test uses one with a leading 0 so the two must be told apart.
	 */
	static final String ID = "2019210101";

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void lessonSyncKeepsUnchangedRowsAndReplacesTheRest() {
		MobileSchoolStore store = new MobileSchoolStore(context());
		// Lessons of ID type "2" around 2026-10-06, synced into term 002 against what is already
		// stored.
		List<ScheduleItem> lessons = DataManager.getInstance().getSchedules("2", ID, "2026-10-06");
		// The first sync compares against whatever is already stored, so the row count is checked
		// rather than its return value.
		store.syncSchedule("2", ID, "002", lessons, store.querySchedule("2", ID, "002"));
		List<ScheduleItem> before = store.querySchedule("2", ID, "002");
		assertEquals(lessons.size(), before.size());
		lessons = DataManager.getInstance().getSchedules("2", ID, "2026-10-06");
		// The changed lesson must come back with a new id while untouched rows keep theirs, as the
		// id checks below show.
		lessons.get(0).room = "二教102";
		lessons.remove(lessons.size() - 1);
		// one row in, the changed and the dropped rows out
		assertEquals(3, store.syncSchedule("2", ID, "002", lessons, store.querySchedule("2", ID, "002")));
		List<ScheduleItem> after = store.querySchedule("2", ID, "002");
		assertEquals(before.size() - 1, after.size());
		assertEquals("二教102", after.get(0).room);
		assertNotEquals(before.get(0).id, after.get(0).id);
		assertEquals(before.get(1).id, after.get(1).id);
		store.close();
	}

	@Test
	public void termsAreFoundByAnyDayFromTheirFirstToTheirLast() {
		MobileSchoolStore store = new MobileSchoolStore(context());
		store.syncTerms(DataManager.getInstance().getAllTerms(), store.queryAllTerms());
		// A second sync of the same terms changes nothing and returns 0.
		assertEquals(0, store.syncTerms(DataManager.getInstance().getAllTerms(), store.queryAllTerms()));
		// 2026-08-31 falls in term 002 and 2027-01-24 in the term with that title; the next day
		// falls in no stored term and gives null.
		assertEquals("002", store.queryTermByDate("2026-08-31").code);
		assertEquals("2026-2027学年第一学期", store.queryTermByDate("2027-01-24").title);
		assertNull(store.queryTermByDate("2027-01-25"));
		store.close();
	}

	/** Moves every sync record two days back. */
	static void ageRecords() {
		// Opens the app's database file directly, outside the store, so the update ignores the
		// store's own rules.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("mobileschool.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// c5 of table_u holds the record date in the store's format; setting every row to now
		// minus 2 × 86400000 ms makes each record two days old.
		db.execSQL("update table_u set c5=?",
				new Object[] { MobileSchoolStore.formatDate(new Date(System.currentTimeMillis() - 2 * 86400000L)) });
		db.close();
	}

	@Test
	public void syncRecordsExpireAfterTheirLatestPeriod() {
		MobileSchoolStore store = new MobileSchoolStore(context());
		// no terms came back: try again in a day
		store.saveUserRecord("2", "0019210101", "t", "", "1");
		// A record just saved for "t" is fresh, while "s2" has no record and counts as expired.
		assertFalse(store.isExpired("2", "0019210101", "t", ""));
		assertTrue(store.isExpired("2", "0019210101", "s2", ""));
		ageRecords();
		// Two days exceed the 1-day period just saved.
		assertTrue(store.isExpired("2", "0019210101", "t", ""));
		// the terms came back: they hold 30 days
		store.saveUserRecord("2", "0019210101", "t", "", "30");
		// Saving again sets the period to 30, so two days of age no longer expire it.
		ageRecords();
		assertFalse(store.isExpired("2", "0019210101", "t", ""));
		// only another user's records clear the cache, also for an ID that starts with 0
		assertEquals(0, store.countUserRecords("0019210101"));
		assertEquals(1, store.countUserRecords(ID));
		store.close();
	}
}
