/*
 * Runs when the telephone progress dialog is cancelled, by its button or the back key, stopping
 * the download and closing the activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class TelephoneCancelListener implements DialogInterface.OnCancelListener {

	final TelephoneUpdateTask task;
	
	TelephoneCancelListener(TelephoneUpdateTask task)
	{
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		task.activity.finish();
	}
}
