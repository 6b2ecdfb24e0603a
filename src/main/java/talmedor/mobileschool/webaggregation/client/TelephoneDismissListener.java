/*
 * Dialog button handler that only dismisses the dialog and leaves the telephone activity open.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class TelephoneDismissListener implements DialogInterface.OnClickListener {
	final telephoneActivity activity;
	TelephoneDismissListener(telephoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
