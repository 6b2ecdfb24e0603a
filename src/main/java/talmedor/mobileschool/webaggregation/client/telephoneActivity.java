/*
 * Phone directory page for one category. The TabIndex extra picks the category, and
 * TelephoneUpdateTask loads the page into the WebView, with true on create and false from the
 * refresh menu. The exit item asks for confirmation, and TelephoneExitListener and
 * TelephoneDismissListener handle the two buttons. ContactsPlugin is the object that
 * AddContactsPluginRunnable adds to the page as contactsAction. store is opened on create and
 * closed on destroy.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.model.Article;

/**
 * 某一类常用电话的页面
 */
public class telephoneActivity extends Activity {
	// 电话页面地址，加上类别序号和".htm"
	public static final String baseUrl = ServerConfig.baseUrl + "tel/";
	// 电话页面在内容表中的ID基数，加上类别序号
	public static final int contentIdBase = -200;

	/**
	 * Category index; with the constants above, tab 2 means page tel/2.htm and content id -200 + 2
	 * = -198.
	 */
	int tabIndex;
	String networkType;
	WebView webView;
	Article article;
	MobileSchoolStore store;

	/**
	 * 页面中的JavaScript对象"contactsAction"
	 */
	final class ContactsPlugin {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.telephone_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("常用电话");
		ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new TelephoneCloseListener(this));

		// A missing TabIndex extra falls back to category 0.
		tabIndex = getIntent().getIntExtra("TabIndex", 0);
		webView = (WebView) findViewById(R.id.webView1);
		store = new MobileSchoolStore(this);
		new TelephoneUpdateTask(this, this).execute(new Boolean[] { true });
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
		menu.add(0, 1, 1, "退出").setIcon(android.R.drawable.ic_lock_power_off);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These ids match the ones given in onCreateOptionsMenu: 0 is refresh and 1 is exit.
		switch (item.getItemId()) {
		case 0:
			// 从网络重新获取
			new TelephoneUpdateTask(this, this).execute(new Boolean[] { false });
			break;
		case 1:
			// The dialog itself only asks; closing the screen is left to the confirm listener.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("确认退出吗？");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("提示");
			alert.setPositiveButton("确认", new TelephoneExitListener(this));
			alert.setNegativeButton("取消", new TelephoneDismissListener(this));
			alert.create().show();
			break;
		}
		return false;
	}
}
