/*
 * Same flow as the refresh task, but it fetches listings older than the earliest stored one. Only
 * fetch() and the toast label differ, so -1, -10 and 0 keep their meanings.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Context;

import java.util.List;

import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Listing;

/**
 * 更多：本地条目不够时，获取比已存最早条目更早的条目，存入数据库后刷新列表
 */
final class LoadOlderItemTask extends LoadNewestItemTask {

	LoadOlderItemTask(listActivity activity, Context context) {
		super(activity, context);
		label = "历史信息";
	}

	@Override
	final List<Listing> fetch() {
		return WebFetcher.fetchListings(
				activity.dataStore.loadListsBackward(activity.websiteCode),
				activity.websiteCode, false);
	}
}
