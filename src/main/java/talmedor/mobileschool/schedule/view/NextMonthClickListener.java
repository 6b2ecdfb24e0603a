/*
 * Moves the calendar forward one month. It steps the activity's month and year, points
 * monthCalendar at the 1st of that month, and rewinds it to the grid start. It then recomputes the
 * 42-day range and reloads without logging in.
 */
package talmedor.mobileschool.schedule.view;

import android.view.View;

final class NextMonthClickListener implements View.OnClickListener {
	final MainActivity activity;

	NextMonthClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.month = activity.month + 1;
		// month is 0-based, so 12 is past December and wraps to January of the next year.
		if (activity.month == 12) //加一个月
		{
			activity.month = java.util.Calendar.JANUARY;  //变为这年的第一个月（1月）
			activity.year = activity.year + 1;
		}
		
		// Only the date fields are set here; updateHeader zeroes the hour, minute and second.
		MainActivity.monthCalendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
		MainActivity.monthCalendar.set(java.util.Calendar.MONTH, activity.month);
		MainActivity.monthCalendar.set(java.util.Calendar.YEAR, activity.year);
		
		// Must precede the clone, because it moves monthCalendar back to the first grid cell.
		activity.updateHeader();
		// update startdate
		activity.startDate = (java.util.Calendar) MainActivity.monthCalendar.clone();
		// calculate the enddate
		activity.endDate = MainActivity.getGridEnd(activity.startDate);
		// refresh the month days
		activity.loadSchedule(false);
	}
}
