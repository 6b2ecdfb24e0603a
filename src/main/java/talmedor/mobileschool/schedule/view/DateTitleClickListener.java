/*
 * Opens a date picker preset to the displayed year and month, day 1; the chosen date is handled by
 * the activity's dateSetListener.
 */
package talmedor.mobileschool.schedule.view;

import android.app.DatePickerDialog;
import android.view.View;

final class DateTitleClickListener implements View.OnClickListener {
	final MainActivity activity;

	DateTitleClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		DatePickerDialog chooseDate = new DatePickerDialog(activity, activity.dateSetListener, activity.year,
				activity.month, 1);

		chooseDate.show();
	}
}
