/*
 * Click handler for the list screen's title-bar button that closes the given list activity by
 * calling finish.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class ListFinishClickListener implements View.OnClickListener {

	/**
	 * 所属的页面
	 * */
	final listActivity activity;

	/**
	 * 构造器
	 * */
	ListFinishClickListener(listActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		// 关闭页面
		this.activity.finish();

	}

}
