/*
 * Handles the negative button of freeroomActivity's exit prompt: it only dismisses the dialog, so
 * the activity keeps running unchanged.
 */
package talmedor.mobileschool.freeroom;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final freeroomActivity activity;

	CancelDialogListener(freeroomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
