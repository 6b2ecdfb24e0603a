/*
 * Refresh task for listActivity. It shows the progress bar, then in the background checks the
 * network, claims the site's download slot, fetches listings and inserts them into the database.
 * The result is a status or a count: -1 offline, -10 slot busy, 0 nothing new or an error,
 * otherwise the number stored. onPostExecute turns that into a toast and a list refresh.
 * Subclasses change only fetch() and label.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Listing;

/**
 * 刷新：获取当前网站比已存条目更新的条目，存入数据库后刷新列表
 */
class LoadNewestItemTask extends AsyncTask {
	final listActivity activity;
	Context context;
	// 提示中的条目名称
	String label = "新信息";

	LoadNewestItemTask(listActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String type = DeviceUtils.getNetworkType(context);
		// An offline device reports "none" or an empty type; either returns before any slot is
		// taken, so nothing needs releasing.
		if (type.equals("none") || type.equals(""))
			return -1;
		// The slot is keyed by the site code, so when acquireSlot refuses, the task returns -10
		// and the toast asks the user to retry later.
		if (!MyApplication.acquireSlot(getClass().getSimpleName(), activity.websiteCode))
			return -10;
		try {
			List<Listing> listings = fetch();
			// An empty fetch inserts nothing and returns 0, which gives the same toast as a caught
			// exception.
			activity.dataStore.insertLists(listings);
			return listings.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// Released in finally so a failed fetch doesn't leave the site's slot held. This line
			// is reached only after the slot was acquired.
			MyApplication.releaseSlot(activity.websiteCode);
		}
	}

	List<Listing> fetch() {
		return WebFetcher.fetchNewListings(
				activity.dataStore.loadListsByWebsite(activity.websiteCode),
				activity.websiteCode);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer count = (Integer) result;
		activity.progressBar.setVisibility(View.INVISIBLE);
		// Every path of doInBackground returns an Integer, so unboxing count here can't hit null.
		if (count == -1) {
			Toast.makeText(context, "网络没有连接，确认打开移动数据或WIFI功能！", Toast.LENGTH_SHORT).show();
		} else if (count == -10) {
			Toast.makeText(context, "正在下载，请稍后再试...", Toast.LENGTH_SHORT).show();
		} else if (count == 0) {
			Toast.makeText(context, "没有" + label + "！", Toast.LENGTH_SHORT).show();
		} else {
			// 更新数据源Cursor
			activity.cursor.requery();
			// The requery above reloads the cursor from the database, and this redraws the rows.
			// For example, 5 new rows toast "收到5条新信息！".
			activity.adapter.notifyDataSetChanged();
			Toast.makeText(context, "收到" + count + "条" + label + "！", Toast.LENGTH_SHORT).show();
		}
	}
}
