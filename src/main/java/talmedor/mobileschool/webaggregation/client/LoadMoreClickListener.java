/*
 * Grows the list screen's query by one page and swaps the adapter to the larger cursor. It starts
 * a LoadOlderItemTask when the database returns fewer rows than the new limit.
 */
package talmedor.mobileschool.webaggregation.client;

import android.database.Cursor;
import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	/**
	 * 所属的页面
	 * */
	final listActivity activity;

	/**
	 * 构造器
	 * */
	LoadMoreClickListener(listActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// 多查询10条数据
		this.activity.queryLimit += this.activity.pageSize;
		Cursor tmpCursor = this.activity.dataStore.queryRecentLists(
				this.activity.websiteCode, this.activity.queryLimit);

		// 如果返回记录数少于现有记录则需要加载历史数据
		if (tmpCursor.getCount() < this.activity.queryLimit) {
			// Example: with queryLimit 20 and pageSize 10 the limit becomes 30, so if only 25 rows
			// exist locally, older items are requested.
			this.activity.loadTask = new LoadOlderItemTask(
					this.activity,this.activity);
			this.activity.loadTask.execute(new String[]{null});
		}

		// 更新数据源Cursor
		this.activity.cursor.close();
		// The old cursor is closed before the new one takes its place as the activity's managed
		// cursor.
		this.activity.cursor = tmpCursor;
		this.activity.startManagingCursor(this.activity.cursor);
		this.activity.adapter.changeCursor(this.activity.cursor);
		this.activity.adapter.notifyDataSetChanged();
	}
}
