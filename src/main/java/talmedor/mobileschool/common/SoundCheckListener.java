/*
 * Handles the sound switch the same way as the alert switch. With no mail account it reverts the
 * switch and asks for one; otherwise it stores the new flag. It does not start or stop any
 * service.
 */
package talmedor.mobileschool.common;

import android.widget.CompoundButton;
import android.widget.Toast;

import talmedor.mobileschool.email.Restore;

// 声音开关事件
final class SoundCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final settingActivity activity;

	SoundCheckListener(settingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if (this.activity.userCount == 0 && checked != Restore.FLAG_SOUND) {
			Toast.makeText(this.activity.getApplicationContext(), "请选择默认邮箱账户",
					Toast.LENGTH_SHORT).show();
			// The re-fired callback sees no change and returns without effect.
			buttonView.setChecked(Restore.FLAG_SOUND);
		} else {
			if (checked != Restore.FLAG_SOUND) {
				Restore.FLAG_SOUND = checked;
				this.activity.prefsEditor.putBoolean(Restore.SOUND, Restore.FLAG_SOUND);
				this.activity.prefsEditor.commit();
			}
		}
	}
}
