/*
 * Makes the calendar screen's back button behave like the device back key by forwarding to
 * onBackPressed.
 */
package talmedor.mobileschool.schedule.view;

import android.view.View;

final class MainBackClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainBackClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
