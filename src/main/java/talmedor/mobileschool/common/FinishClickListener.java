/*
 * Closes the settings activity when the attached view is clicked.
 */
package talmedor.mobileschool.common;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {

  FinishClickListener(settingActivity settingActivity)
  {
      activity = settingActivity;
  }

  @Override
  public final void onClick(View v)
  {
      activity.finish();
  }

  final settingActivity activity;


}
