/*
 * Handles the positive button of freeroomjsActivity's exit prompt: it returns result code 0x01
 * with DeviceUtils.exitCode under "exitflag", which freeroomActivity.onActivityResult matches so
 * it can finish too.
 */
package talmedor.mobileschool.freeroom;

import android.content.DialogInterface;
import android.content.Intent;

import talmedor.mobileschool.common.DeviceUtils;

final class RoomExitConfirmListener implements DialogInterface.OnClickListener {
	final freeroomjsActivity activity;

	RoomExitConfirmListener(freeroomjsActivity activity) {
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
