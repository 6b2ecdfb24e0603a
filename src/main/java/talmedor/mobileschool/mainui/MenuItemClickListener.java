/*
 * Routes taps on the main grid to feature screens by the tapped item's ItemText label, which must
 * match the labels built in mainActivity.onResume. Most labels map straight to an activity. The
 * score entry is refused for teachers, the mail entry chooses between a setup screen and a list
 * screen, and one entry launches, or offers to download, an external app instead. Any chosen
 * intent is started with request code 1, so its result comes back to
 * mainActivity.onActivityResult.
 */
package talmedor.mobileschool.mainui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;

import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.email.MailApplicationActivity;
import talmedor.mobileschool.email.MailListActivity;
import talmedor.mobileschool.email.Restore;
import talmedor.mobileschool.freeroom.freeroomActivity;
import talmedor.mobileschool.schedule.view.MainActivity;
import talmedor.mobileschool.score.view.ScoreActivity;
import talmedor.mobileschool.webaggregation.client.meetingActivity;
import talmedor.mobileschool.webaggregation.client.telephoneListActivity;
import talmedor.mobileschool.webaggregation.client.webInfoActivity;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private final mainActivity activity;

	MenuItemClickListener(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = null;
		// Each grid item is one of the HashMaps built in onResume, so both the cast and the
		// ItemText lookup depend on that shape.
		final HashMap<String, Object> item = (HashMap<String, Object>) parent
				.getItemAtPosition(position);
		final String label = (String) item.get("ItemText");
		if (label.equals("通知公告")) {
			intent = new Intent(activity.getApplicationContext(),
					webInfoActivity.class);
		} else if (label.equals("课表查询")) {
			intent = new Intent(activity.getApplicationContext(),
					MainActivity.class);
		} else if (label.equals("成绩查询")) {
			// idType 1 is the teacher type set by loginActivity.validate; no intent is made in
			// that case, so nothing starts.
			if (activity.idType == 1) {
				Toast.makeText(activity, "老师没有成绩信息", Toast.LENGTH_LONG)
						.show();
			} else {
				intent = new Intent(activity.getApplicationContext(),
						ScoreActivity.class);
			}
		} else if (label.equals("空闲教室")) {
			intent = new Intent(activity.getApplicationContext(),
					freeroomActivity.class);
		} else if (label.equals("电子邮件")) {
			// Loads mail state from the "user" preferences; if Restore.TOTAL_COUNT is 0 after
			// IniData, the application screen opens, otherwise the mail list.
			activity.preferences = activity.getSharedPreferences("user",
					Context.MODE_PRIVATE);
			activity.editor = activity.preferences.edit();
			Restore.IniData(activity.preferences, activity.editor);
			if (Restore.TOTAL_COUNT == 0) {
				intent = new Intent(activity.getApplicationContext(),
						MailApplicationActivity.class);
			} else {
				intent = new Intent(activity.getApplicationContext(),
						MailListActivity.class);
			}
		} else if (label.equals("常用电话")) {
			intent = new Intent(activity.getApplicationContext(),
					telephoneListActivity.class);
		} else if (label.equals("一周会议")) {
			intent = new Intent(activity.getApplicationContext(),
					meetingActivity.class);
		} else if (label.equals("美好安徽")) {
			// Handled by mainActivity itself, which leaves intent null, so the start at the end is
			// skipped.
			activity.openWirelessCity();
		} else if (label.equals("设置")) {
			intent = new Intent(activity.getApplicationContext(),
					settingActivity.class);
		} else {
			intent = new Intent(activity.getApplicationContext(),
					settingActivity.class);
		}
		if (intent != null) {
			activity.startActivityForResult(intent, 1);
		}
	}
}
