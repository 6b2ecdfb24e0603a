/*
 * Runs the login check off the UI thread: it stores the result of DeviceUtils.loginUser on the
 * login screen, then closes that screen's progress dialog.
 */
package talmedor.mobileschool.mainui;

import talmedor.mobileschool.common.DeviceUtils;

final class AuthThread extends Thread {
	private final loginActivity activity;

	AuthThread(final loginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.authResult = DeviceUtils.loginUser(activity.userId,
				activity.password);
		activity.authDialog.dismiss();
	}
}
