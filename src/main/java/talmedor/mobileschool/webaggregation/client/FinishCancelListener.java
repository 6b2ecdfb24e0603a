/*
 * Runs when the loading dialog is cancelled, either by its cancel button through
 * CancelClickListener or by the back key, since the dialog is cancelable; it stops the task,
 * interrupting it if running, then finishes the activity.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class FinishCancelListener
implements android.content.DialogInterface.OnCancelListener
{

    final MeetingLoadTask task;

    FinishCancelListener(MeetingLoadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // 取消任务，页面关闭后不再处理结果，以免用到已关闭的数据库
        task.cancel(true);
        task.activity.finish();
    }
}
