/*
 * Dialog button handler for listActivity that only dismisses the dialog and leaves the screen
 * open.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final listActivity activity;
	
	DismissClickListener(listActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
