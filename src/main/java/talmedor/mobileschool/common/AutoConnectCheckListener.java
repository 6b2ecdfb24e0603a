/*
 * Copies the auto-connect toggle's state into settingActivity.autoConnect, which onPause later
 * saves and uses to start or stop ClientService.
 */
package talmedor.mobileschool.common;

import android.widget.CompoundButton;

final class AutoConnectCheckListener implements  CompoundButton.OnCheckedChangeListener {

	private final settingActivity activity;
	
	AutoConnectCheckListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.autoConnect = isChecked;

	}

}
