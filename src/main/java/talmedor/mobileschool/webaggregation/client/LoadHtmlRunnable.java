package talmedor.mobileschool.webaggregation.client;

import android.webkit.WebView;

/**
 * Loads html into a WebView on the UI thread. The load tasks post it from their background
 * thread, because a WebView may only be used on the UI thread.
 */
final class LoadHtmlRunnable implements Runnable {

	/**
	 * 显示网页的控件
	 */
	final WebView webView;

	final String baseUrl;

	final String html;

	LoadHtmlRunnable(WebView webView, String baseUrl, String html) {
		this.webView = webView;
		this.baseUrl = baseUrl;
		this.html = html;
	}

	@Override
	public final void run() {
		this.webView.loadDataWithBaseURL(this.baseUrl, this.html, "text/html", "utf-8", null);
	}
}
