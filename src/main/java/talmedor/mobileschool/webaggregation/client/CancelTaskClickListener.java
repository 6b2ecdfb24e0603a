/*
 * Dialog button handler that dismisses its dialog and then cancels the given WebsiteFetchTask with
 * true, so a running background thread is interrupted.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class CancelTaskClickListener implements DialogInterface.OnClickListener {

	final WebsiteFetchTask task;

	CancelTaskClickListener(WebsiteFetchTask webSiteFetchTask) {
		task = webSiteFetchTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dialog消失
		dialog.dismiss();

		// 异步任务取消
		task.cancel(true);
	}
}
