/*
 * Closes the about dialog when the confirm button that AboutClickListener installs is pressed.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class AboutDialogListener implements DialogInterface.OnClickListener {

	private final AboutClickListener owner;
	
	AboutDialogListener(
			AboutClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
