/*
 * Dialog button handler for the splash screen's exit prompt: it dismisses the dialog, then
 * finishes the splash activity, which ends that screen.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
	ConfirmExitListener(final splashActivity currentActivity) {
		activity = currentActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.finish();
	}

	final splashActivity activity;
}
