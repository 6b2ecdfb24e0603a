/*
 * Turns the update-interval spinner position into a number of minutes in
 * settingActivity.intervalTime, which onPause saves.
 */
package talmedor.mobileschool.common;

import android.view.View;
import android.widget.AdapterView;

final class IntervalSelectedListener implements AdapterView.OnItemSelectedListener {

	private final settingActivity activity;
	
	IntervalSelectedListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int position, long id) {
		// Positions 0 to 4 match the entries 30 minutes, 1 hour, 4 hours, 8 hours and 1 day, so
		// position 2 gives 240; any other position leaves intervalTime unchanged.
		if (position == 0) {
			activity.intervalTime = 30;
		} else if (position == 1) {
			activity.intervalTime = 60;
		} else if (position == 2) {
			activity.intervalTime = 240;
		} else if (position == 3) {
			activity.intervalTime = 480;
		} else if (position == 4) {
			activity.intervalTime = 1440;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {

	}

}
