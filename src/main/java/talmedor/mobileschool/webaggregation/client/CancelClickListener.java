/*
 * Handles a dialog button by calling cancel rather than dismiss, which also fires the dialog's
 * cancel listener; MeetingLoadTask sets that listener to FinishCancelListener.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class CancelClickListener
implements android.content.DialogInterface.OnClickListener
{

    final MeetingLoadTask task;

    CancelClickListener(MeetingLoadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
