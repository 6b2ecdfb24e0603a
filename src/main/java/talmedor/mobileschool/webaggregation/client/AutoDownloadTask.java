/*
 * Downloads one website's unread list rows in the background: each article is fetched by its
 * server url, its images are cached, the body is inserted into the store, and the list row is
 * linked to the new content id. onPreExecute shows the progress bar and onPostExecute or
 * onCancelled hides it. When any article was stored, the list screen's cursor is requeried and a
 * toast gives the count.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Article;

public final class AutoDownloadTask extends AsyncTask {
	/**
	 * Opened in downloadUnread and closed by doInBackground after that method returns.
	 */
	Cursor cursor;
	MyApplication app;
	MobileSchoolStore dataStore;
	String message = "";
	String label = "";
	ProgressBar progressBar;

	// 所在上下文
	Context context;

	int websiteCode;

    public AutoDownloadTask(Context context, MyApplication application,
			ProgressBar progressBar, int websiteCode) {
		this.context = context;
		this.app = application;
		this.progressBar = progressBar;
		this.dataStore = new MobileSchoolStore(this.context);
		this.websiteCode = websiteCode;
	}

	/**
	 * 自动下载未读信息
	 * */
	private Integer downloadUnread() {

		// 已下载的数量
		int count = 0;

		this.dataStore.queryProgramIdsByWebsite(this.websiteCode);

		// 从数据库查询信息
		this.cursor = this.dataStore.queryUnreadLists(this.websiteCode);

		// 逐个下载正文，添加到数据库中，并获得记录条数
		if (cursor.moveToFirst()) {

			// The WiFi and cancel checks run before every row, so losing WiFi mid-run returns the
			// count downloaded so far; for example, with 5 rows and WiFi lost at row 4, the result
			// is 3.
			do {

				// 非 WiFi 网络时停止下载
				if(!DeviceUtils.getNetworkType(context).equals("wifi")){
					return count;
				}

				// 中断下载
				if (isCancelled()) {
					return count;
				}

				int serverUrlColumnIndex = this.cursor
						.getColumnIndex("lists_serverurl");
				int serverUrl = this.cursor.getInt(serverUrlColumnIndex);
				int idColumnIndex = this.cursor.getColumnIndex("_id");
				long rowId = this.cursor.getLong(idColumnIndex);

				try {
					// 云端正文
					Article article = WebFetcher.fetchArticle(serverUrl);
					// A null article is skipped without counting, and any exception is printed
					// before the loop goes on to the next row.
					if (article != null) {
						// 在 WiFi 网络下自动下载图片
						String cachedContent = contentActivity
								.cacheImages(context, article.content);
						// 获得可以缓存的图片正文
						if (cachedContent != null) {
							article.content = cachedContent;
						}
						this.dataStore.markListDeleted(rowId);
						long contentId = this.dataStore
								.insertContent(article);
						this.dataStore.setListContentId(rowId, contentId);

						// 下载计数器
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (this.cursor.moveToNext());
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * 异步下载未读信息
	 * */
	@Override
	protected final Object doInBackground(Object... params) {

		Integer count = downloadUnread();
		this.cursor.close();
		return count;
	}

	@Override
	protected final void onPostExecute(Object result) {

		// The context must be the listActivity whose list is on screen, because its cursor is cast
		// and requeried here.
		Integer count = (Integer) result;
		if (count > 0) {
			// 列表行取得正文ID，点开时读本地正文
			((listActivity) this.context).cursor.requery();
			Toast.makeText(this.context, "后台自动下载了" + count + "条信息！", Toast.LENGTH_SHORT)
					.show();
		}
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onPreExecute() {
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onProgressUpdate(Object... values) {

		// Only the first value is used, and the varargs array must be an Integer[] for the cast to
		// succeed.
		this.progressBar.setProgress(((Integer[]) values)[0]);
	}
}
