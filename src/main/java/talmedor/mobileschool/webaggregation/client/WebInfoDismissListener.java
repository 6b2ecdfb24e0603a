/*
 * Dialog button handler that only dismisses the dialog and leaves the web info activity open.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class WebInfoDismissListener implements DialogInterface.OnClickListener {
	final webInfoActivity activity;
	
	WebInfoDismissListener(webInfoActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
