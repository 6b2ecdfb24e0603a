/*
 * Handles the negative button of the exit confirmation. It only dismisses the dialog and leaves
 * the activity running.
 */
package talmedor.mobileschool.score.view;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	
	private final ScoreActivity activity;
    
    CancelListener(ScoreActivity activity) {
      this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
       dialog.dismiss();	
    }
}
