/*
 * Starts the APK download once the user accepts the prompt: it builds a horizontal, non-cancelable
 * progress dialog on the main activity, resets the cancelled flag, wires the dialog's cancel
 * button and runs downloadTask on a new thread.
 */
package talmedor.mobileschool.mainui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final mainActivity activity;

	DownloadConfirmListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.downloadDialog = new ProgressDialog(activity);
		activity.downloadDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.downloadDialog.setTitle("下载中");
		activity.downloadDialog.setIndeterminate(false);
		activity.downloadDialog.setCancelable(false);
		activity.downloadDialog.setCanceledOnTouchOutside(false);
		// Cleared before the thread starts, so a cancel left over from an earlier download does
		// not stop this one at its first buffer.
		activity.cancelled = false;
		activity.downloadDialog
				.setButton("取消", new DownloadCancelListener(this));
		activity.downloadDialog.show();
		final Thread thread = new Thread(activity.downloadTask);
		thread.start();
	}

}
