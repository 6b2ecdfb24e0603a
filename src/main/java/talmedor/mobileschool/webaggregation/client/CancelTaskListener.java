/*
 * Dialog button handler that dismisses the progress dialog of a CheckNewInfoTask and cancels that
 * task, interrupting its worker thread.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnClickListener {
	
	final CheckNewInfoTask task;
	
	CancelTaskListener(CheckNewInfoTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.task.cancel(true);
	}
	
}
