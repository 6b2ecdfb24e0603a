/*
 * Handles the cancel button of the download progress dialog: it closes the dialog and raises the
 * activity's cancelled flag, which DownloadRunnable checks after each buffer it writes.
 */
package talmedor.mobileschool.mainui;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	private final DownloadConfirmListener parent;

	DownloadCancelListener(final DownloadConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		parent.activity.downloadDialog.cancel();
		parent.activity.cancelled = true;
	}

}
