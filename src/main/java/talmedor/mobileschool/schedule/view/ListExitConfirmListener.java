/*
 * Confirm-button handler for the list screen. It closes the dialog and finishes the list with
 * result code 1 and an "exitflag" extra equal to DeviceUtils.exitCode.
 */
package talmedor.mobileschool.schedule.view;

import android.content.DialogInterface;
import android.content.Intent;

import talmedor.mobileschool.common.DeviceUtils;

final class ListExitConfirmListener implements DialogInterface.OnClickListener {
	final ListActivity activity;

	ListExitConfirmListener(ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("exitflag", DeviceUtils.exitCode);
		// Result 1 with this flag is the pair MainActivity.onActivityResult tests before it
		// finishes as well, so the exit travels up the chain.
		activity.setResult(1, intent);
		activity.finish();
	}
}
