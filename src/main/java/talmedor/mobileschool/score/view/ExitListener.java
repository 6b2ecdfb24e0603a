/*
 * Handles the positive button of the exit confirmation. It dismisses the dialog, sets result code
 * 1 with DeviceUtils.exitCode under "exitflag", then finishes the activity so its caller receives
 * that result.
 */
package talmedor.mobileschool.score.view;

import android.content.DialogInterface;
import android.content.Intent;

import talmedor.mobileschool.common.DeviceUtils;

final class ExitListener implements DialogInterface.OnClickListener {
	private final ScoreActivity activity;
    
    ExitListener(ScoreActivity activity) {
      this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
	    intent.putExtra("exitflag", DeviceUtils.exitCode);
	    this.activity.setResult(1,intent);
	    this.activity.finish();	
    }
}
