/*
 * Click handler that simply closes the telephone list activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class TelephoneListCloseListener implements View.OnClickListener {
	final telephoneListActivity activity;
	TelephoneListCloseListener(telephoneListActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
