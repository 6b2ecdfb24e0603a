/*
 * Opens the article screen for a tapped list row. It passes the row id, content id and server url,
 * plus a title made of the website name, the program name and a suffix.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class OpenContentItemListener implements
		AdapterView.OnItemClickListener {
	/**
	 * 所属的页面
	 * */
	final listActivity activity;

	/**
	 * 构造器
	 * */
	OpenContentItemListener(listActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Cursor cursor = this.activity.cursor;
		cursor.moveToPosition(position);
		// A content id of -10 makes the tap show a downloading toast instead of opening the row.
		if (cursor.getLong(cursor
				.getColumnIndexOrThrow("lists_contentid")) == -10) {
			Toast.makeText(this.activity, "正在下载，请稍后再试...",
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this.activity.getApplicationContext(),
					contentActivity.class);
			// id is the adapter's row id, which contentActivity reads back as rowId to link and
			// mark the row read.
			intent.putExtra("_id", id);
			intent.putExtra("lists_contentid", cursor
					.getLong(cursor
							.getColumnIndexOrThrow("lists_contentid")));
			intent.putExtra("lists_serverurl", cursor
					.getLong(cursor
							.getColumnIndexOrThrow("lists_serverurl")));
			String title = this.activity.dataStore.queryProgramName(cursor
					.getInt(cursor
							.getColumnIndexOrThrow("lists_programa")));
			title = this.activity.websiteName + "-" + title + "-正文";
			intent.putExtra("lists_title", title);
			this.activity.startActivity(intent);
		}
	}
}
