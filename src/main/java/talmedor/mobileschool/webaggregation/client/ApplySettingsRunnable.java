/*
 * Copies the saved "Settings" preferences into an article screen's fields and applies them to its
 * WebView: cache-first loading, text size and layout algorithm. contentActivity runs it directly
 * in onCreate and posts it again on each onResume.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

final class ApplySettingsRunnable implements Runnable {

	/**
	 * 应用设置的页面
	 */
	final contentActivity activity;

	/**
	 * 构造器
	 * */
	ApplySettingsRunnable(contentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 从SharedPreferences获取配置信息并应用
		SharedPreferences settings = this.activity.getSharedPreferences(
				"Settings", Context.MODE_PRIVATE);
		// Defaults for missing keys are text size 3 (LARGER), picture mode 1 and layout 0
		// (SINGLE_COLUMN).
		this.activity.textSize = settings.getInt("TXT_SIZE", 3);
		this.activity.picDownload = settings.getInt("PIC_DOWNLOAD", 1);
		this.activity.contentLayoutType = settings
				.getInt("CONTENT_LAYOUT_TYPE", 0);
		WebSettings webSettings = this.activity.webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Values 0 to 4 map to SMALLEST through LARGEST, and any other value leaves the WebView's
		// text size as it was.
		if (this.activity.textSize == 0) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		} else if (this.activity.textSize == 1) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		} else if (this.activity.textSize == 2) {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (this.activity.textSize == 3) {
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
		} else if (this.activity.textSize == 4) {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		// Only 0 and 1 set a layout, and other values keep the current one.
		if (this.activity.contentLayoutType == 0) {
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else if (this.activity.contentLayoutType == 1) {
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
	}
}
