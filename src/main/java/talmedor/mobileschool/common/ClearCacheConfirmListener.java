package talmedor.mobileschool.common;

import android.content.DialogInterface;

final class ClearCacheConfirmListener implements android.content.DialogInterface.OnClickListener {

    ClearCacheConfirmListener(ClearCacheClickListener clickListener)
    {
        clearCacheDialog = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        new CacheClearTask(clearCacheDialog.activity).execute(new String[] {
            null
        });
    }

    final ClearCacheClickListener clearCacheDialog;
}
