/*
 * Dialog button handler that only closes the dialog, so the list screen stays open.
 */
package talmedor.mobileschool.schedule.view;

import android.content.DialogInterface;

final class ListCancelListener implements DialogInterface.OnClickListener {
	final ListActivity activity;

	ListCancelListener(ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
