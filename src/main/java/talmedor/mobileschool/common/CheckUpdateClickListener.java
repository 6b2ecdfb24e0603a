/*
 * Click handler for the settings screen's update entry. Each click builds a new UpdateChecker
 * bound to that activity and executes it with a single null argument.
 */
package talmedor.mobileschool.common;

import android.view.View;

final class CheckUpdateClickListener implements android.view.View.OnClickListener {

  CheckUpdateClickListener(settingActivity settingActivity)
  {
      activity = settingActivity;
  }

  @Override
  public final void onClick(View v)
  {
      new UpdateChecker(activity, true).execute(new String[] {
          null
      });
  }

  final settingActivity activity;

}
