/*
 * No-op click listener used as the decline button of the download prompt; the dialog's own button
 * handling closes it.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	private final mainActivity activity;

	EmptyDialogListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

	}
}
