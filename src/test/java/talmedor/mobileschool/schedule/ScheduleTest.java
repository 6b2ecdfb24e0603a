/*
 * Tests the lesson calendar and the per-day lesson list. dayCells walks the calendar's grid into
 * its day cells, and cells draws each cell on a recording Canvas whose drawText joins the strings
 * with ":", giving "29:2" for day 29 with two lessons. Most tests sign a user in, open the
 * calendar, wait until a lesson count is drawn, pick a month through the title's date picker and
 * compare cell texts. Others tap a day to open its list, refresh a list, switch users, or refresh
 * after an opening sync against an unreachable host.
 */
package talmedor.mobileschool.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.view.ListActivity;
import talmedor.mobileschool.schedule.view.MainActivity;
import talmedor.mobileschool.webaggregation.config.ServerConfig;

// The calendar sizes its text by Paint.measureText, which grows with the text size only in native
// graphics.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** The 42 day cells, Monday first. */
	static List<View> dayCells(MainActivity calendar) {
		// Row 0 of this grid is skipped by the loop below; the six remaining rows of seven give
		// the 42 cells.
		ViewGroup grid = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.llCalendarMain)).getChildAt(1);
		List<View> out = new ArrayList<View>();
		for (int row = 1; row < grid.getChildCount(); row++)
			for (int day = 0; day < 7; day++)
				out.add(((ViewGroup) grid.getChildAt(row)).getChildAt(day));
		return out;
	}

	/** What each cell draws: its day, then ":" and the lesson count when it has lessons. */
	static List<String> cells(MainActivity calendar) {
		List<String> out = new ArrayList<String>();
		for (View cell : dayCells(calendar)) {
			StringBuilder text = new StringBuilder();
			// The bitmap itself is never checked: the 60×60 canvas only lets draw run, and
			// drawText is overridden to record the strings in drawing order.
			cell.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String s, float x, float y, Paint paint) {
					text.append(text.length() == 0 ? "" : ":").append(s);
				}
			});
			out.add(text.toString());
		}
		return out;
	}

	static String title(MainActivity calendar) {
		return ((TextView) calendar.findViewById(R.id.Top_Date)).getText().toString();
	}

	/** Waits until the calendar shows lessons, once its sync is over. */
	static MainActivity synced(MainActivity calendar) {
		// A cell containing ":" means lesson counts were drawn, which happens only once the sync
		// has stored lessons.
		StandIns.until(() -> cells(calendar).stream().anyMatch(c -> c.contains(":")));
		return calendar;
	}

	static MainActivity openSynced() {
		return synced(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Picks a month in the date picker the title opens. */
	static void pickMonth(MainActivity calendar, int year, int month) {
		calendar.findViewById(R.id.Top_Date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so 9 picks October and 11 December.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming posts the month change to the main looper; idling runs it before the test
		// reads the grid.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View cell) {
		// A DOWN then UP event at (0,0) makes the cell handle it as a tap.
		cell.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		cell.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void calendarShowsEachDaysLessonCount() {
		Grid.signIn("2019210101", 2, "stu123");
		MainActivity calendar = Robolectric.buildActivity(MainActivity.class, Grid.tap("课表查询")).setup().get();
		// Before the sync the title shows the current month, in the form 2026年10月.
		assertEquals(new SimpleDateFormat("yyyy年M月").format(new Date()), title(calendar));
		synced(calendar);
		// October's grid starts on Monday 28 September, which has one lesson, so "28:1" in cell 0
		// means the month change is drawn.
		pickMonth(calendar, 2026, 9);
		StandIns.until(() -> cells(calendar).get(0).equals("28:1"));
		assertEquals("2026年10月", title(calendar));
		// The first row runs from Monday 28 September to Sunday 4 October; the weekend cells draw
		// only their day.
		assertEquals("[28:1, 29:2, 30:1, 1:1, 2:1, 3, 4]", cells(calendar).subList(0, 7).toString());
		// Cell 38 is 38 days after 28 September, that is 5 November, which has two lessons.
		assertEquals("5:2", cells(calendar).get(38));
		assertEquals("1 100 true", StandIns.exit(calendar, 1));
	}

	@Test
	public void monthButtonsCrossTheYear() {
		Grid.signIn("2019210101", 2, "stu123");
		MainActivity calendar = openSynced();
		// From December the next-month button crosses into January 2027, whose grid starts on
		// Monday 28 December.
		pickMonth(calendar, 2026, 11);
		calendar.findViewById(R.id.btn_next_month).performClick();
		StandIns.until(() -> cells(calendar).get(1).equals("29:2"));
		assertEquals("2027年1月 28", title(calendar) + " " + cells(calendar).get(0));
		calendar.findViewById(R.id.btn_pre_month).performClick();
		// Back in December the grid starts on Monday 30 November.
		StandIns.until(() -> cells(calendar).get(0).equals("30:1"));
		assertEquals("2026年12月", title(calendar));
	}

	@Test
	public void tapOnADayWithLessonsListsThem() {
		Grid.signIn("2019210101", 2, "stu123");
		MainActivity calendar = openSynced();
		pickMonth(calendar, 2026, 9);
		StandIns.until(() -> cells(calendar).get(0).equals("28:1"));
		// Cell 5 is Saturday 3 October with no lessons, so the tap starts nothing; cell 8 is
		// Tuesday 6 October.
		tap(dayCells(calendar).get(5));
		assertNull(shadowOf(calendar).getNextStartedActivity());
		tap(dayCells(calendar).get(8));
		Intent day = shadowOf(calendar).getNextStartedActivity();
		ListActivity list = Robolectric.buildActivity(ListActivity.class, day).setup().get();
		assertEquals("日期:2026-10-06", ((TextView) list.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("[第1节 08:00-08:50 一教201 / 数据库原理 王老师, 第3节 10:10-11:00 一教201 / 数据库原理 王老师, "
				+ "第5节 14:00-14:50 二教102 / C&C++程序设计 王老师]",
				Grid.rows(list, R.id.listView, "line1", "line2").toString());
		assertEquals("1 100 true", StandIns.exit(list, 1));
	}

	@Test
	public void dayListRefreshShowsLessonsStoredSinceItOpened() {
		// The teacher's list opens before any lessons are stored, so it is empty; openSynced
		// stores them through the calendar, and menu item 0 reloads the list without reopening it.
		Grid.signIn("2003880101", 1, "tea123");
		ListActivity list = Robolectric.buildActivity(ListActivity.class,
				new Intent().putExtra("curDate", "2026-10-07")).setup().get();
		assertTrue(Grid.rows(list, R.id.listView, "line1", "line2").isEmpty());
		openSynced();
		list.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals("[第5节 14:00-14:50 二教101 / 软件测试]", Grid.rows(list, R.id.listView, "line1", "line2").toString());
	}

	@Test
	public void openingClearsLessonsStoredForAnotherUser() {
		Grid.signIn("2019210101", 2, "stu123");
		openSynced();
		Grid.signIn("2003880101", 1, "tea123");
		MainActivity calendar = openSynced();
		// Once the teacher opens the calendar, the student's term 002 lessons are gone and the
		// teacher's are stored.
		MobileSchoolStore store = new MobileSchoolStore(calendar);
		assertEquals(0, store.querySchedule("2", "2019210101", "002").size());
		assertTrue(store.querySchedule("1", "2003880101", "002").size() > 0);
		store.close();
	}

	@Test
	public void refreshAfterAFailedOpeningSyncsTermsAndLessons() throws InterruptedException {
		Grid.signIn("2019210101", 2, "stu123");
		String host = ServerConfig.host;
		// An unreachable host makes the opening sync fail.
		ServerConfig.host = "127.0.0.1:1";
		MainActivity calendar;
		try {
			calendar = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The opening sync runs on threads whose class is named RefreshThread; joining them
			// lets that sync fail before the host is restored, so it cannot reach the server and
			// hide the failure.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getSimpleName().equals("RefreshThread"))
					t.join();
		} finally {
			ServerConfig.host = host;
		}
		// With the host back, the menu refresh must sync terms and lessons and draw the counts.
		calendar.onOptionsItemSelected(new RoboMenuItem(0));
		synced(calendar);
	}
}
