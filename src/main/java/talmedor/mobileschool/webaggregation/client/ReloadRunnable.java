package talmedor.mobileschool.webaggregation.client;

import android.webkit.WebView;

/**
 * Reloads a WebView on the UI thread, for the meeting task's background thread.
 */
final class ReloadRunnable implements Runnable {

	/**
	 * 显示网页的控件
	 */
	final WebView webView;

	ReloadRunnable(WebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.webView.reload();
	}
}
