/*
 * Handles the positive button of freeroomActivity's exit prompt: it finishes with result code 0x01
 * and DeviceUtils.exitCode under "exitflag", so the calling screen can detect the exit request.
 */
package talmedor.mobileschool.freeroom;

import android.content.DialogInterface;
import android.content.Intent;

import talmedor.mobileschool.common.DeviceUtils;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final freeroomActivity activity;

	ExitConfirmListener(freeroomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent i = new Intent();
		i.putExtra("exitflag", DeviceUtils.exitCode);
		activity.setResult(0x01, i);
		activity.finish();
	}
}
