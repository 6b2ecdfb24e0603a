/*
 * Cancel button of the authentication progress dialog; it only dismisses the dialog, and the
 * running AuthThread is left to finish.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	private final loginActivity activity;

	LoginCancelListener(final loginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
