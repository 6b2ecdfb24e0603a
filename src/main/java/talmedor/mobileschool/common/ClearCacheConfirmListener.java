/*
 * Positive-button handler for the clear-cache dialog. It dismisses the dialog first and then
 * starts CacheClearTask on the settings activity, reached through the click listener.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class ClearCacheConfirmListener implements android.content.DialogInterface.OnClickListener {

    ClearCacheConfirmListener(ClearCacheClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The task is given a one-element array whose only entry is null.
        new CacheClearTask(clickListener.activity).execute(new String[] {
            null
        });
    }

    final ClearCacheClickListener clickListener;
}
