/*
 * Negative-button handler for the clear-cache confirmation dialog: it only dismisses the dialog
 * and leaves the cache untouched.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements android.content.DialogInterface.OnClickListener {

    ClearCacheCancelListener(ClearCacheClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final ClearCacheClickListener clickListener;
}
