/*
 * Moves on to the main screen only when at least one website is subscribed; otherwise a toast asks
 * the user to subscribe first.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import talmedor.mobileschool.mainui.mainActivity;

final class SubscribeButtonListener implements View.OnClickListener {
	final subscribeActivity activity;
	
	SubscribeButtonListener(subscribeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(activity.store.querySubscribedWebsites().size() == 0)
		{
			Toast.makeText(activity.getApplicationContext(), "请先订阅想要关注的网站", Toast.LENGTH_LONG).show();
			return;
		}
		Intent tabintent = new Intent(activity.getApplicationContext(), mainActivity.class);
		activity.startActivity(tabintent);
		// Finishing removes the subscription screen, so pressing back on the main screen does not
		// return to it.
		activity.finish();
	}

}
