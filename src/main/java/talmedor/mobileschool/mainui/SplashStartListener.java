/*
 * Start button of the splash screen: it opens login when no login ID is stored, the main screen
 * when the database has subscribed websites, and the subscription screen otherwise.
 */
package talmedor.mobileschool.mainui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import talmedor.mobileschool.webaggregation.client.subscribeActivity;

final class SplashStartListener implements View.OnClickListener {
	private final splashActivity activity;
	private final Context context;

	SplashStartListener(final splashActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = null;
		if (activity.loginId.length() == 0) {
			intent = new Intent(context, loginActivity.class);
		} else if (activity.database.querySubscribedWebsites().size() > 0) {
			intent = new Intent(context, mainActivity.class);
		} else {
			intent = new Intent(context, subscribeActivity.class);
		}
		// Closed after the subscription query and before leaving, since the splash activity
		// finishes right after this.
		activity.database.close();
		activity.startActivity(intent);
		activity.finish();
	}
}
