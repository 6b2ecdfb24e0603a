/*
 * Dialog button handler for the splash screen's exit prompt that only dismisses the dialog and
 * leaves the activity running.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(final splashActivity currentActivity) {
		activity = currentActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	final splashActivity activity;
}
