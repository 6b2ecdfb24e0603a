/*
 * Handles the negative button of freeroomjsActivity's exit prompt: it only dismisses the dialog,
 * leaving the room list and any running load untouched.
 */
package talmedor.mobileschool.freeroom;

import android.content.DialogInterface;

final class RoomCancelDialogListener implements DialogInterface.OnClickListener {
	final freeroomjsActivity activity;

	RoomCancelDialogListener(freeroomjsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
