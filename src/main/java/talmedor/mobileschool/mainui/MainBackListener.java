/*
 * Title-bar back button on the main screen; onBackPressed there opens the exit confirmation
 * dialog.
 */
package talmedor.mobileschool.mainui;

import android.view.View;

final class MainBackListener implements View.OnClickListener {
	private final mainActivity activity;

	MainBackListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.onBackPressed();
	}
}
