/*
 * Moves the calendar back one month. It steps month and year, points monthCalendar at the 1st of
 * that month at midnight, and rewinds it to the grid start. It then recomputes the 42-day range
 * and reloads without logging in.
 */
package talmedor.mobileschool.schedule.view;

import android.view.View;

final class PrevMonthClickListener implements View.OnClickListener {
	final MainActivity activity;

	PrevMonthClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.month = activity.month - 1;
		// −1 is before January and wraps to December of the previous year.
		if (activity.month == -1)    //go back one month
		{
			activity.month = java.util.Calendar.DECEMBER;     //back to the previous year of this month
			activity.year = activity.year - 1;
			
		}
		//setup month record
		MainActivity.monthCalendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
		MainActivity.monthCalendar.set(java.util.Calendar.MONTH, activity.month);
		MainActivity.monthCalendar.set(java.util.Calendar.YEAR, activity.year);
		// The time is zeroed here, milliseconds included, as in DateSetListener.
		MainActivity.monthCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.MINUTE, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.SECOND, 0);
		MainActivity.monthCalendar.set(java.util.Calendar.MILLISECOND, 0);
		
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
