/*
 * Handles the welcome screen's continue button by opening the subscription screen and finishing
 * the welcome activity, so back navigation does not return to it.
 */
package talmedor.mobileschool.mainui;

import android.content.Intent;
import android.view.View;

import talmedor.mobileschool.webaggregation.client.subscribeActivity;

final class SubscribeClickListener implements View.OnClickListener {
	SubscribeClickListener(welcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(this.activity.getApplicationContext(), subscribeActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
	
	final welcomeActivity activity;
}
