/*
 * Opens a dialog with a date picker and a 24-hour time picker, both pre-filled from
 * freeroomjsActivity's year, month, day, hour and minute fields. Its positive button gets a
 * DateTimeConfirmListener, which writes the chosen values back into the activity.
 */
package talmedor.mobileschool.freeroom;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import talmedor.mobileschool.R;

final class DateTimeClickListener implements View.OnClickListener {
	final freeroomjsActivity activity;

	DateTimeClickListener(freeroomjsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = View.inflate(activity, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
		// The activity stores month 1-based, but DatePicker counts months from 0, so the init call
		// below passes month - 1 (3 becomes 2); DateTimeConfirmListener adds the 1 back.
		builder.setView(view);
		// Init date picker
		datePicker.init(activity.year, activity.month - 1, activity.day, null);
		// Init time picker
		timePicker.setIs24HourView(true);// set it to display 24-hour time
		// Use the currently selected time
		timePicker.setCurrentHour(activity.hour);
		timePicker.setCurrentMinute(activity.minute);
		builder.setTitle("设置时间");
		builder.setPositiveButton("确  定", new DateTimeConfirmListener(this,
				datePicker, timePicker));
		builder.create().show();
	}
}
