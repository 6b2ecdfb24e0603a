/*
 * Back button handler that acts like the device back key on the web info activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class WebInfoBackListener implements View.OnClickListener {
	final webInfoActivity activity;
	
	WebInfoBackListener(webInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
