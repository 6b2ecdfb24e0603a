/*
 * Dismisses the dialog when pressed; used as the confirm button of UpdateChecker's no-update
 * message.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener{
	final UpdateChecker checker;
	DismissClickListener(UpdateChecker updateChecker) {
		checker =updateChecker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
