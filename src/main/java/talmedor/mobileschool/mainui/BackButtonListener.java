/*
 * Routes a click on the welcome screen's title-bar button to the activity's back handling.
 */
package talmedor.mobileschool.mainui;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	BackButtonListener(welcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		this.activity.onBackPressed();
	}
	final welcomeActivity activity;
}
