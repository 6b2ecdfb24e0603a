package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class CancelClickListener
implements android.content.DialogInterface.OnClickListener
{

    final MeetingLoadTask task;

    CancelClickListener(MeetingLoadTask meetingloadtask)
    {
        super();
        task = meetingloadtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Cancelling the dialog also fires its OnCancelListener, which finishes the meeting
        // activity.
        dialoginterface.cancel();
    }
}
