/*
 * Click handler that simply closes the telephone activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class TelephoneCloseListener implements View.OnClickListener {
	final telephoneActivity activity;
	TelephoneCloseListener(telephoneActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
