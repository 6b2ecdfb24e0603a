/*
 * Cancel button of the back-press exit dialog in mainActivity; it dismisses the dialog and leaves
 * the activity running.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
	private final mainActivity activity;

	MainCancelListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
