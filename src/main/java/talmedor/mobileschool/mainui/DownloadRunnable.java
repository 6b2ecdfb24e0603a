/*
 * Downloads the APK to external storage on a worker thread and reports through sendProgress: type
 * 1 with the content length after connecting, type 2 with the running byte count after each 4 KB
 * buffer, type 3 when finished and not cancelled, and type 4 on any exception.
 */
package talmedor.mobileschool.mainui;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	private final mainActivity activity;

	DownloadRunnable(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 定义下载地址
		final String APKURL = "http://m.school.example/WirelessCity.apk";
		final String apkName = activity.apkFileName;

		final String apkPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + apkName;
		final File apkFile = new File(apkPath);
		try {
			final URL url = new URL(APKURL);
			final HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			final int contentLength = conn.getContentLength();
			activity.sendProgress(1, contentLength);
			final InputStream is = conn.getInputStream();
			final FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			final byte[] buffer = new byte[1024 * 4];
			int readSize = 0;
			// Reads until read returns 0 or -1; the cancelled flag is checked only after a buffer
			// has been written, so a cancel takes effect at the next buffer boundary.
			while ((readSize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readSize);
				// count ,the percent
				count += readSize;
				activity.sendProgress(2, count);
				if (activity.cancelled) {
					break;
				}
			}
			// close
			conn.disconnect();
			fos.close();
			is.close();
			if (!activity.cancelled) {
				// install it
				activity.sendProgress(3, 0);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			activity.sendProgress(4, 0);
		}
	}
}
