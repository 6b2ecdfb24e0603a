/*
 * Runs when the loading dialog is cancelled by its button or the back key: it cancels the
 * LoadContentTask with interruption and then finishes that task's article screen.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * 要取消的task
	 */
	final LoadContentTask task;

	/**
	 * 构造器
	 * */
	FinishOnCancelListener(LoadContentTask contentTask) {
		this.task = contentTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		// 取消任务，页面关闭后不再用到已关闭的数据库
		this.task.cancel(true);
		// 关闭视图
		this.task.activity.finish();
	}

}
