package talmedor.mobileschool.webaggregation.client;

import talmedor.mobileschool.common.DeviceUtils;

/**
 * Posted from listActivity.onResume: on WiFi, with the auto download setting on, starts the
 * background download of unread bodies.
 */
final class ListNetworkTask implements Runnable {
	final listActivity activity;

	ListNetworkTask(listActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.networkType = DeviceUtils.getNetworkType(activity);
		activity.loadAutoWifiSetting();
		if (activity.autoWifi && activity.networkType.equals("wifi")) {
			activity.autoDownloadTask = new AutoDownloadTask(activity,
					activity.app, activity.progressBar, activity.websiteCode);
			activity.autoDownloadTask.execute(new String[] { null });
		}
	}
}
