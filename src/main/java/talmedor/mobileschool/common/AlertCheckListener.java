/*
 * Reacts to the alert switch on the settings screen. While no mail account is set up it blocks any
 * change. Otherwise it stores the new flag and starts or stops the polling service to match.
 */
package talmedor.mobileschool.common;

import android.widget.CompoundButton;
import android.widget.Toast;

import talmedor.mobileschool.email.PollingService;
import talmedor.mobileschool.email.PollingUtils;
import talmedor.mobileschool.email.Restore;

// 提醒开关事件处理
final class AlertCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final settingActivity activity;

	AlertCheckListener(settingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.userCount == 0 && isChecked != Restore.FLAG_ALERT) {
			Toast.makeText(this.activity.getApplicationContext(), "请选择默认邮箱账户",
					Toast.LENGTH_SHORT).show();
			// Resetting the switch fires this listener again with the stored value. That call
			// finds no change and does nothing, so the reset cannot loop.
			buttonView.setChecked(Restore.FLAG_ALERT);
		} else {
			if (Restore.FLAG_ALERT != isChecked) {
				Restore.FLAG_ALERT = isChecked;
				this.activity.prefsEditor.putBoolean(Restore.ALERT, Restore.FLAG_ALERT);
				this.activity.prefsEditor.commit();
				if (isChecked)// 开启轮循
					PollingUtils.startPollingService(this.activity, 1200,
							PollingService.class, PollingService.ACTION);
				else
					PollingUtils.stopPollingService(this.activity,PollingService.class,
							PollingService.ACTION);
			}
		}
	}

}
