/*
 * Shows one article in a WebView. onCreate reads the list row's ids from the intent, applies
 * stored settings and starts LoadContentTask, which fills the page from the stored copy or,
 * through loadContent, from the server. The static helpers rewrite article HTML with jsoup:
 * cacheImages swaps image sources for downloaded local files, removeRemoteImages drops uncached
 * images, and titleHtml and noticeHtml build the header. loadContent runs on the task's background
 * thread and shares the settings fields and dataStore with it.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Article;

import org.jsoup.Jsoup;

public class contentActivity extends Activity {
	/**
	 * Set by ApplySettingsRunnable; picDownload 0 caches images on any network and 1 only on WiFi.
	 */
	int textSize;
	int picDownload;
	int contentLayoutType;
	String networkType;
	String title;
	long serverUrl;
	long rowId;
	WebView webView;
	MobileSchoolStore dataStore;
	/**
	 * Local content record id, where -1 means no stored body; loadContent replaces it with the id
	 * returned by insertContent.
	 */
	long contentId;

	/**
	 * 下载云端HTML正文中的图片，并将图片源替换为本地文件路径
	 * 
	 * @param context
	 *            应用上下文
	 * @param content
	 *            云端HTML正文
	 * @return 本地HTML正文，没有图片被替换时返回null
	 * */
	public static String cacheImages(Context context, String content) {

		// 检查输入
		if (content == null || content.length() == 0) {
			return null;
		}

		// 解析HTML
		org.jsoup.nodes.Document doc = Jsoup.parse(content);
		org.jsoup.select.Elements images = doc.select("img");
		Boolean contentChanged = false;

		// 遍历每个图片
		for (org.jsoup.nodes.Element e : images) {

			// 获得原始链接和文件名称
			String imgSrc = e.attr("src");

			// 已经是缓存文件的图片不作处理
			if (imgSrc.startsWith("file:")) {
				// Skipping file: sources means a second pass over already cached HTML downloads
				// nothing and returns null.
				continue;
			}

			// The local name is the text after the last slash, so ThisServer:/img/a.png is saved
			// as a.png and equal names from different folders share one file.
			String fileName = imgSrc.substring(imgSrc.lastIndexOf("/") + 1);

			// 服务端路径
			String remoteFile = imgSrc.replace("ThisServer:/", ServerConfig.baseUrl);

			// 下载图片
			try {
				WebFetcher.downloadFile(remoteFile, context.getFilesDir().getPath() + "/", fileName);
			} catch (Exception e1) {
				e1.printStackTrace();
				// A failed download leaves that src unchanged and does not mark the content as
				// changed.
				continue;
			}

			// 设置正文图片src为本地文件
			String localFile = "file://" + context.getFilesDir().getPath() + "/" + fileName;
			e.attr("src", localFile);

			// 设置正文已改变的标记
			contentChanged = true;
		}

		// 获得处理过的图片链接
		if (contentChanged) {
			// Callers treat null as a sign to keep their original string, and when something
			// changed jsoup returns a full document with html, head and body tags.
			return doc.toString();
		}

		return null;
	}

	/**
	 * 获得红色居中显示的HTML
	 * 
	 * @param content
	 *            显示内容
	 * @return Html格式的正文
	 * */
	static String titleHtml(String content) {
		StringBuilder result = new StringBuilder();

		result.append("<div>");
		// Example: titleHtml("News") gives a div holding a centered red paragraph with News, and
		// noticeHtml builds the same in gray.
		result.append("    <p align=\"center\" style=\"color: #FF0000\">").append(content);
		result.append("</p></div>");

		return result.toString();
	}

	/**
	 * 获得灰色居中显示的HTML
	 * 
	 * @param content
	 *            提示内容
	 * @return Html格式的正文
	 * */
	static String noticeHtml(String content) {
		StringBuilder result = new StringBuilder();

		result.append("<div>");
		result.append("    <p align=\"center\" style=\"color: #808080\">").append(content);
		result.append("</p></div>");

		return result.toString();
	}

	/**
	 * 删除HTML正文中不是缓存图片的所有图片
	 * 
	 * @param content
	 *            云端HTML正文
	 * @return 本地HTML正文
	 * */
	static String removeRemoteImages(String content) {

		// 检查输入
		if (content == null || content.length() == 0) {
			return null;
		}

		// 解析HTML
		org.jsoup.nodes.Document doc = Jsoup.parse(content);
		org.jsoup.select.Elements images = doc.select("img");

		// 遍历每个图片
		for (org.jsoup.nodes.Element e : images) {

			// 删除除 download2.gif 和本地缓存以外的所有图片
			if (!e.attr("src").equals("/web/plus/img/download2.gif")
					&& !e.attr("src").startsWith("file")) {
				// Example: an img with src ThisServer:/img/a.png is removed, while one whose src
				// starts with file is kept.
				e.remove();
			}
		}

		// 获得过滤过的图片链接
		return doc.toString();
	}

	/**
	 * Fetches the article by serverUrl and applies the picture mode. It then rewrites the stored
	 * body at contentId when cached is true, or inserts a new record and adopts its id. Finally it
	 * shows the page and links and marks the list row read. No network, a null article or any
	 * exception returns false.
	 */
	public final Boolean loadContent(Boolean cached) {

		// 无网络
		if (networkType.equals("none")
				|| networkType.equals("")) {
			// networkType must be set first, and LoadContentTask does so at the top of
			// doInBackground; an empty string counts as no network.
			return false;
		}

		try {

			// 云端正文
			Article article = WebFetcher.fetchArticle(serverUrl);

			// 是否删除正文中的远程图片
			Boolean stripRemoteImages = true;

			// On a null article the WebView shows a plain error text, and the false result makes
			// LoadContentTask close the screen.
			if (article == null) {
				runOnUiThread(new LoadHtmlRunnable(webView, null, "Network Error!"));

				// 读取失败
				return false;
			} else {// 读取成功
				if (picDownload == 1) {// 自动下载图片

					// 在 WiFi 网络下自动下载图片
					if (networkType.equals("wifi")) {
						// 获取可以缓存的正文
						String cachedContent = cacheImages(contentActivity.this, article.content);
						if (cachedContent != null) {
							article.content = cachedContent;
						}
						stripRemoteImages = false;
					}
				} else {
					if (picDownload == 0) {

						// 始终下载图片
						String cachedContent = cacheImages(contentActivity.this, article.content);
						if (cachedContent != null) {
							article.content = cachedContent;
						}
					}
					stripRemoteImages = false;
				}

				// 插入或更新记录
				if (cached) {
					dataStore.setContentBody(contentId, article.content);
				} else {
					contentId = dataStore.insertContent(article);
				}

				// 未下载图片时，删除远程图片
				if (stripRemoteImages) {
					// Stripping runs after the store, so the database keeps remote image tags that
					// this view hides, as with picDownload 1 on a mobile network.
					article.content = removeRemoteImages(article.content);
				}
			}

			runOnUiThread(new LoadHtmlRunnable(webView, ServerConfig.baseUrl,
					titleHtml(article.title) + noticeHtml(article.author) + article.content));

			// 将列表的contentId设置为实际正文Id，并设置为已读
			dataStore.setListContentId(rowId, contentId);
			dataStore.markListRead(rowId);
		} catch (Exception e) {
			e.printStackTrace();

			// 读取失败
			return false;
		}

		// 读取成功
		return true;
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.content_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);
		TextView titleTextView = (TextView) findViewById(R.id.my_title_textview);

		ImageButton finishButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		finishButton.setOnClickListener(new ContentFinishClickListener(this));

		// 获得控件
		webView = (WebView) findViewById(R.id.webView1);

		Intent intent = getIntent();
		contentId = intent.getLongExtra("lists_contentid", 1L);
		serverUrl = intent.getLongExtra("lists_serverurl", -1L);
		rowId = intent.getLongExtra("_id", -1L);
		title = intent.getStringExtra("lists_title");

		titleTextView.setText(title);

		dataStore = new MobileSchoolStore(this.getApplicationContext());
		// 任务在后台读 picDownload，须在启动前读入设置，不能等 onResume
		new ApplySettingsRunnable(this).run();
		LoadContentTask loadContentTask = new LoadContentTask(this, this);
		loadContentTask.execute(new Boolean[]{true});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// The settings pass is posted, so it runs after onResume returns; on first launch it
		// repeats the direct run in onCreate.
		super.onResume();

		// 读取并应用设置
		new Handler().post(new ApplySettingsRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataStore.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem refreshItem = menu.add(0, 0, 0, "刷新");
		refreshItem.setIcon(android.R.drawable.ic_popup_sync);
		MenuItem settingsItem = menu.add(0, 1, 1, "设置");
		settingsItem.setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId())
        {
        case 0:
			// 重新读取本文
			LoadContentTask loadContentTask = new LoadContentTask(this, this);
			// false makes the task call loadContent(true), which refetches the article and
			// overwrites the stored body at contentId.
			loadContentTask.execute(new Boolean[]{false});
			break;
        case 1:
                Intent intent = new Intent(getApplicationContext(), settingActivity.class);
                startActivity(intent);
                break;
        }
        return false;
    }
}
