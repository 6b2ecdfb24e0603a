/*
 * Title-bar back button on the login screen; it sends the click through the activity's normal back
 * handling.
 */
package talmedor.mobileschool.mainui;

import android.view.View;

final class LoginBackListener implements View.OnClickListener {
	private final loginActivity activity;

	LoginBackListener(final loginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.onBackPressed();
	}
}
