/*
 * Dialog button handler that dismisses the dialog and then finishes the telephone activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class TelephoneExitListener implements DialogInterface.OnClickListener {
	final telephoneActivity activity;
	
	TelephoneExitListener(telephoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
