package talmedor.mobileschool.webaggregation.client;

/**
 * Adds the page's "contactsAction" object to the phone book WebView on the UI thread, for the
 * phone book task's background thread.
 */
final class AddContactsPluginRunnable implements Runnable {

	/**
	 * 常用电话页面
	 */
	final telephoneActivity activity;

	AddContactsPluginRunnable(telephoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.webView.addJavascriptInterface(this.activity.new ContactsPlugin(), "contactsAction");
	}
}
