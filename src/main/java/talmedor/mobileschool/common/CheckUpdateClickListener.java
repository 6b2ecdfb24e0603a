package talmedor.mobileschool.common;

import android.view.View;

final class SyncClickListener implements android.view.View.OnClickListener {

  SyncClickListener(settingActivity settingActivity)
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
