package talmedor.mobileschool.common;

import android.widget.CompoundButton;

final class AutoWifiCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final settingActivity activity;
	
	AutoWifiCheckListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		activity.autoWifi = flag;
	}

}
