/*
 * Handles the cancel button of the update progress dialog. It closes the dialog and cancels the
 * check with interruption, so onPostExecute never runs.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
	final UpdateChecker checker;
	CancelClickListener(UpdateChecker updateChecker) {
		checker = updateChecker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		checker.cancel(true);
	}
}
