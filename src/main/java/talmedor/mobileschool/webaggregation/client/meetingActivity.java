/*
 * Weekly meeting screen that shows MEETING_URL in a WebView through MeetingLoadTask. onCreate
 * starts the task with true, and the refresh menu item starts it with false to fetch again from
 * the network. subContent cuts a fetched page down to its element with id "meeting". store is open
 * from onCreate to onDestroy.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.model.Article;

/**
 * 一周会议界面
 */
public class meetingActivity extends Activity {
	// 一周会议页面地址
	public static final String MEETING_URL = ServerConfig.baseUrl + "meeting.htm";
	// 会议页面在内容表中的ID
	public static final long contentId = -100;

	Article itemCache;
	MobileSchoolStore store;
	// 网络类型
	String networkType;
	WebView webView;

	/**
	 * 从页面中截取会议部分，没有会议部分时返回整个页面
	 */
	final String subContent(String page) {
		// outerHtml keeps the meeting element's own tag, e.g. a page containing <div
		// id="meeting">…</div> yields that whole div and nothing around it.
		Element meeting = Jsoup.parse(page).getElementById("meeting");
		if (meeting == null) {
			// A page without that element is shown whole rather than blank.
			return page;
		}
		return meeting.outerHtml();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView and setFeatureInt must follow it, or
		// the custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.meeting_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("一周会议");
		ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new FinishClickListener(this));

		webView = (WebView) findViewById(R.id.webView1);
		store = new MobileSchoolStore(this);
		new MeetingLoadTask(this, this, MEETING_URL)
				.execute(new Boolean[] { true });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		store.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "刷新").setIcon(android.R.drawable.ic_popup_sync);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// 重新从网络获取
			new MeetingLoadTask(this, this, MEETING_URL)
					.execute(new Boolean[] { false });
		}
		// Returning false lets the menu's normal handling continue after the refresh has been
		// started.
		return false;
	}
}
