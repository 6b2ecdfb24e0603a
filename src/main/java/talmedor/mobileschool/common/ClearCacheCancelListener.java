package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements android.content.DialogInterface.OnClickListener {

    ClearCacheCancelListener(ClearCacheClickListener clickListener)
    {
        clearCacheDialog = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final ClearCacheClickListener clearCacheDialog;
}
