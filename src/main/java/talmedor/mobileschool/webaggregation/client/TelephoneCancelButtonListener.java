/*
 * Cancel button of the telephone progress dialog; cancel() fires the dialog's cancel listener,
 * TelephoneCancelListener, which stops the task.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class TelephoneCancelButtonListener implements DialogInterface.OnClickListener {
	final TelephoneUpdateTask task;
	TelephoneCancelButtonListener(TelephoneUpdateTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
