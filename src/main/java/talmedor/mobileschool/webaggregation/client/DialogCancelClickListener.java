/*
 * Handles the loading dialog's cancel button by cancelling the dialog, so stopping the task and
 * closing the screen happen in FinishOnCancelListener.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {

	/**
	 * 要取消的task
	 */
	final LoadContentTask task;

	/**
	 * 构造器
	 * */
	DialogCancelClickListener(LoadContentTask contentTask) {
		this.task = contentTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// 取消对话框，触发 OnCancelListener
		dialog.cancel();
	}
}
