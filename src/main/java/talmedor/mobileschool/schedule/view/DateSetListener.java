/*
 * Applies a date chosen in the picker to the calendar screen. It moves the shared monthCalendar to
 * the first of the chosen month at midnight. updateHeader then rewinds that calendar to the grid's
 * first visible day, and the 42-day range is derived from it. The schedule is reloaded without
 * logging in again.
 */
package talmedor.mobileschool.schedule.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements
		DatePickerDialog.OnDateSetListener {
	final MainActivity activity;

	DateSetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int dayOfMonth) {
		activity.year = year;
		activity.month = month;
		// setup
		MainActivity.monthCalendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
		MainActivity.monthCalendar.set(java.util.Calendar.MONTH, activity.month);
		MainActivity.monthCalendar.set(java.util.Calendar.YEAR, year);
		MainActivity.monthCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.MINUTE, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.SECOND, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.MILLISECOND, 0);
		
		// Must run before the clone below, because it moves monthCalendar back to the first grid
		// cell, and startDate copies that shifted value.
		activity.updateHeader();
		// update startdate
		activity.startDate = (java.util.Calendar) MainActivity.monthCalendar.clone();
		// calculate the enddate
		activity.endDate = MainActivity.getGridEnd(activity.startDate);
		// refresh the days
		activity.loadSchedule(false);
	}
}
