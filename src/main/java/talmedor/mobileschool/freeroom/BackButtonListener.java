/*
 * Forwards a click on the title bar's back button to freeroomActivity.onBackPressed, as if the
 * device back key were pressed.
 */
package talmedor.mobileschool.freeroom;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	final freeroomActivity activity;

	BackButtonListener(freeroomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
