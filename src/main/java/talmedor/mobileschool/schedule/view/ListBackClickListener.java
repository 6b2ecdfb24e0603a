/*
 * Makes the list screen's back button behave like the device back key by forwarding to
 * onBackPressed.
 */
package talmedor.mobileschool.schedule.view;

import android.view.View;

final class ListBackClickListener implements View.OnClickListener {
	final ListActivity activity;

	ListBackClickListener(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
