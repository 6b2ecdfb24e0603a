/*
 * Confirm button of the back-press exit dialog in mainActivity: it dismisses the dialog, then
 * finishes the activity.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final mainActivity activity;

	ExitConfirmListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.finish();
	}
}
