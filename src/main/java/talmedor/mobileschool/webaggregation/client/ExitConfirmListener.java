/*
 * Confirm button of listActivity's exit dialog. It dismisses the dialog, returns result code 1
 * with DeviceUtils.exitCode under "exitflag" to the caller, and finishes the activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;
import android.content.Intent;

import talmedor.mobileschool.common.DeviceUtils;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
	
	final listActivity activity;
	
	ExitConfirmListener(listActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		Intent intent = new Intent();
		intent.putExtra("exitflag", DeviceUtils.exitCode);
		// The result has to be set before finish, or the caller would not receive the code and
		// flag.
		activity.setResult(1, intent);
		
		activity.finish();
	}
}
