/*
 * Shows an alert dialog when the clear-cache control is tapped. The positive button goes to
 * ClearCacheConfirmListener, which starts CacheClearTask, and the negative button only dismisses
 * the dialog.
 */
package talmedor.mobileschool.common;

import android.view.View;

final class ClearCacheClickListener implements android.view.View.OnClickListener {

    ClearCacheClickListener(settingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("\u5C06\u4F1A\u5220\u9664\u6240\u6709\u7684\u7F13\u5B58\uFF0C\u786E\u5B9A\u7EE7\u7EED\uFF1F");
        builder.setTitle("\u6E05\u9664\u7F13\u5B58");
        // Both button listeners receive this object so they can reach the owning settings activity
        // through its activity field.
        builder.setPositiveButton("\u786E\u8BA4", new ClearCacheConfirmListener(this));
        builder.setNegativeButton("\u53D6\u6D88", new ClearCacheCancelListener(this));
        builder.create().show();
    }

    final settingActivity activity;

}
