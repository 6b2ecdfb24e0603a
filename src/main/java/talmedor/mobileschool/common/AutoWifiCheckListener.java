/*
 * Copies the auto-WiFi toggle's state into settingActivity.autoWifi; the value is only persisted
 * when the activity's onPause writes IS_AUTO_WIFI.
 */
package talmedor.mobileschool.common;

import android.widget.CompoundButton;

final class AutoWifiCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final settingActivity activity;
	
	AutoWifiCheckListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.autoWifi = isChecked;
	}

}
