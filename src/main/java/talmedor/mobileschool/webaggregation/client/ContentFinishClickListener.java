/*
 * Click handler for the article screen's title-bar button that closes the given content activity
 * by calling finish.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class ContentFinishClickListener implements View.OnClickListener {
	/**
	 * 所属的页面
	 * */
	final contentActivity activity;

	/**
	 * 构造器
	 * */
	ContentFinishClickListener(contentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// 关闭视图
		this.activity.finish();
	}
}
