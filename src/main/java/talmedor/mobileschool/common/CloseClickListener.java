/*
 * Dismisses the dialog when its button is pressed; used as the cancel button of the
 * update-available prompt.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener{
	final UpdateChecker checker;
	CloseClickListener(UpdateChecker updateChecker) {
		checker =updateChecker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
