/*
 * Handles the title-bar back button, treating a tap like the device back key by calling the
 * activity's onBackPressed.
 */
package talmedor.mobileschool.score.view;

import android.view.View;

final class BackListener implements View.OnClickListener {
	
	private final ScoreActivity activity;
    
    BackListener(ScoreActivity activity) {
      this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
	
}
