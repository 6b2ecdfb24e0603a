/*
 * Dialog button handler that only closes the dialog, so the calendar screen stays open.
 */
package talmedor.mobileschool.schedule.view;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
