/*
 * Confirm button of the exit dialog opened from the options menu: it dismisses the dialog, then
 * finishes mainActivity.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class MenuExitListener implements DialogInterface.OnClickListener {
	private final mainActivity activity;

	MenuExitListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.finish();
	}
}
