/*
 * Shows the settings screen's about dialog when its view is clicked. The message carries the
 * installed app's version name and build number from DeviceUtils. An AboutDialogListener on the
 * confirm button closes the dialog.
 */
package talmedor.mobileschool.common;

import android.app.AlertDialog;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	private final settingActivity activity;
	
	AboutClickListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		String versionName = DeviceUtils.getAppVersionName(activity.getApplicationContext());
		int buildNumber = DeviceUtils.getAppVersionCode(activity.getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("版权所有:示例大学 示例项目组\n" +
				"微博关注：示例应用  weibo.example/u/0000000000\n" +
				"版本:" + versionName +
				"\nBuild:" + buildNumber + "\n");
		builder.setTitle("关于");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton("确定",
				new AboutDialogListener(this));
		builder.create().show();
	}

}
