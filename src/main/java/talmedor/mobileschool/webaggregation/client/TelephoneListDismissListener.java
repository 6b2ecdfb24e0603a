/*
 * Dialog button handler that only dismisses the dialog and leaves the telephone list activity
 * open.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class TelephoneListDismissListener implements DialogInterface.OnClickListener {
	final telephoneListActivity activity;
	TelephoneListDismissListener(telephoneListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
