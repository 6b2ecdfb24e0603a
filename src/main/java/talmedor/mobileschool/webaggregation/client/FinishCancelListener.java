package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

/**
 * Finishes the meeting activity whenever the progress dialog is cancelled.
 */
final class FinishCancelListener
implements android.content.DialogInterface.OnCancelListener
{

    final MeetingLoadTask task;

    FinishCancelListener(MeetingLoadTask meetingloadtask)
    {
        super();
        task = meetingloadtask;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        task.activity.finish();
    }
}
