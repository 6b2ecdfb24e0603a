/*
 * Loads one article into a content screen off the main thread, behind a cancelable spinner dialog
 * that stays up from construction until onPostExecute. The single Boolean argument picks the
 * source: false refetches from the server, and true uses the stored copy unless contentId is -1.
 * Page HTML reaches the WebView through runOnUiThread, and a false result shows a network-error
 * toast and closes the screen.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.model.Article;

final class LoadContentTask extends android.os.AsyncTask {

	final contentActivity activity;
	Context context;
	ProgressDialog progressDialog;

	/**
	 * The dialog is shown in the constructor, so the task must be created on the UI thread; both
	 * the cancel button and the back key end in FinishOnCancelListener.
	 */
	public LoadContentTask(contentActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

		// 设置页面活动进度提示框
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setTitle("正在打开，请稍候...");
		this.progressDialog.setButton("取消", new DialogCancelClickListener(this));
		this.progressDialog.setOnCancelListener(new FinishOnCancelListener(this));
		this.progressDialog.setCancelable(true);
		this.progressDialog.setMax(100);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.show();

	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean noError = (Boolean) result;
		this.progressDialog.dismiss();

		if (!noError) {
			Toast.makeText(context, "网络错误，请确认打开移动数据或WIFI功能！", Toast.LENGTH_SHORT).show();

			// 关闭视图
			this.activity.finish();
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onProgressUpdate(Object... values) {

		// 更新进度条
		this.progressDialog.setProgress(((Integer[]) values)[0]);
	}

	@Override
	protected final Object doInBackground(Object... params) {

		// 网络类型
		this.activity.networkType = DeviceUtils
				.getNetworkType(this.activity);

		// 加载正文的最终结果
		Boolean loadSuccess = true;

		// 从互联网重新读取正文
		if (!((Boolean[]) params)[0]) {
			loadSuccess = this.activity.loadContent(true);
		} else {
			if (this.activity.contentId == -1) {// 本地无缓存正文
				loadSuccess = this.activity.loadContent(false);
			} else {// 本地有缓存正文
				Article article = this.activity.dataStore.queryContent(this.activity.contentId);
				// Because && binds before ||, images are cached when picDownload is 0, or when it
				// is 1 on WiFi; for example, 1 on a mobile network strips remote images instead.
				if (this.activity.picDownload == 1
						&& this.activity.networkType
								.equals("wifi")
						|| this.activity.picDownload == 0) {
					String cachedContent = contentActivity.cacheImages(context, article.content);
					// The stored body is rewritten only when caching replaced at least one image,
					// and stripping changes just the shown copy.
					if (cachedContent != null) {
						article.content = cachedContent;
						this.activity.dataStore.setContentBody(this.activity.contentId, cachedContent);
					}
				} else {
					article.content = contentActivity.removeRemoteImages(article.content);
				}
				this.activity.runOnUiThread(new LoadHtmlRunnable(this.activity.webView,
								ServerConfig.baseUrl,
								contentActivity.titleHtml(article.title) + contentActivity.noticeHtml(article.author) + article.content));

				// 将列表设置为已读
				this.activity.dataStore.markListRead(this.activity.rowId);

				loadSuccess = true;
			}
		}

		return loadSuccess;
	}

}
