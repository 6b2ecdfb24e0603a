/*
 * Copies the date and time chosen in DateTimeClickListener's dialog into the owning
 * freeroomjsActivity and starts a fresh room-state load for that moment.
 */
package talmedor.mobileschool.freeroom;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

final class DateTimeConfirmListener implements DialogInterface.OnClickListener {
	final DateTimeClickListener parent;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	DateTimeConfirmListener(DateTimeClickListener parent,
			DatePicker datePicker, TimePicker timePicker) {
		this.parent = parent;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		parent.activity.year = datePicker
				.getYear();
		// DatePicker months start at 0, so adding 1 restores the activity's 1-based month (picker
		// value 2 becomes 3).
		parent.activity.month = datePicker
				.getMonth() + 1;
		parent.activity.day = datePicker.getDayOfMonth();
		parent.activity.hour =timePicker.getCurrentHour();
		parent.activity.minute = timePicker
				.getCurrentMinute();
		// Must run after all five fields are set, because it builds the new date-time text from
		// them.
		parent.activity.loadRoomStates();
	}
}
