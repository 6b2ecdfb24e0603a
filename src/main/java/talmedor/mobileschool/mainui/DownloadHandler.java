/*
 * Turns progress messages from mainActivity.sendProgress into UI updates, keyed by the bundle's
 * type: 1 resets the dialog and keeps the total size, 2 sets the percentage, 3 closes the dialog
 * and opens the saved APK for install, and 4 shows a network error toast.
 */
package talmedor.mobileschool.mainui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadHandler extends Handler {
	private final mainActivity activity;
	int totalBytes = 0;

	DownloadHandler(final mainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		final Bundle b = msg.getData();
		int cmd = b.getInt("type");
		int value = b.getInt("value");
		switch (cmd) {
		case 1:
			activity.downloadDialog.setProgress(0);
			activity.downloadDialog.setMax(100);
			totalBytes = value;// 总数保存下来
			break;
		case 2:
			// Bytes so far are scaled to the max of 100 set in case 1, so 512 of 2048 bytes gives
			// 51200 / 2048 = 25.
			activity.downloadDialog.setProgress(value * 100 / totalBytes);
			break;
		case 3:
			activity.downloadDialog.cancel();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/"
							+ activity.apkFileName),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
			break;
		case 4:
			Toast.makeText(activity, "下载出错,请检查网络是否正常！",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
