/*
 * Website list screen: it queries the newest list rows for the website code passed in the intent,
 * shows them through ChannelCursorAdapter with a "more" footer, and opens articles through
 * OpenContentItemListener. The cursor, queryLimit, pageSize and task fields are shared with the
 * listeners and tasks that reload or extend the list. onResume reopens the store and posts a
 * ListNetworkTask, and onDestroy cancels unfinished tasks before closing the store.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.model.ChannelCursorAdapter;

public class listActivity extends Activity {
	Button loadMoreButton;
	ListView listView;
	int websiteCode;
	/**
	 * Each footer tap adds pageSize rows to queryLimit, which starts at 20, so the first tap asks
	 * for 30 rows.
	 */
	int pageSize = 10;
	// 所有列表数据
	Cursor cursor;
	MobileSchoolStore dataStore;
	MyApplication app;
	ProgressBar progressBar;
	LoadOlderItemTask loadTask;
	LoadNewestItemTask refreshTask;
	AutoDownloadTask autoDownloadTask;
	/**
	 * Defaults to true and is refreshed by loadAutoWifiSetting from the stored setting.
	 */
	Boolean autoWifi = true;
	String networkType;
	String websiteName = "";
	ChannelCursorAdapter adapter;
	int queryLimit = 20;

	// 读取是否在 WiFi 下自动下载的设置
	void loadAutoWifiSetting() {
		// This is the same "Settings" file the article screen reads. A missing key means true.
		autoWifi = getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("IS_AUTO_WIFI", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.list_layout);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_lists);
		TextView titleTextview = (TextView) findViewById(R.id.my_title_textview);
		
		ImageButton finishButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
        finishButton.setOnClickListener(new ListFinishClickListener(this));
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		// The caller must pass the WebsiteCode and WebsiteName extras, since the bundle is read
		// without a check.
		Bundle bundle = getIntent().getExtras();
		websiteCode = bundle.getInt("WebsiteCode");
		websiteName = bundle.getString("WebsiteName");
		titleTextview.setText(websiteName);
		listView = (ListView)findViewById(R.id.list);
		loadMoreButton = new Button(this);
		loadMoreButton.setText("更多...");
		// The footer is added before setAdapter, because older Android versions accept footers
		// only before an adapter is set.
		listView.addFooterView(loadMoreButton);
		dataStore = new MobileSchoolStore(this.getApplicationContext());
		cursor = dataStore.queryRecentLists(this.websiteCode, this.queryLimit);
		startManagingCursor(cursor);
		// A null result shows a toast and starts webInfoActivity.
		if (cursor == null) {
			Toast.makeText(this.getApplicationContext(), "没有此网站的数据！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this.getApplicationContext(),
					webInfoActivity.class));
		}
		adapter = new ChannelCursorAdapter(
				this, cursor, this.dataStore);
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OpenContentItemListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The store is reopened on every resume, before ListNetworkTask is posted.
		dataStore.open(this.getApplicationContext());
		new Handler().post(new ListNetworkTask(this));
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.app = (MyApplication) this.getApplication();
	}

	/**
	 * Each unfinished task is cancelled with interruption before dataStore is closed at the end.
	 */
	@Override
	protected void onDestroy() {// 在程序关闭时调用

		// 中断后台任务
		if (this.loadTask != null
				&& this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.loadTask.cancel(true);
		}
		if (this.refreshTask != null
				&& this.refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.refreshTask.cancel(true);
		}
		if (this.autoDownloadTask != null
				&& this.autoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.autoDownloadTask.cancel(true);
		}
		super.onDestroy();
		this.dataStore.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem refreshItem = menu.add(0, 0, 0, "刷新");
		refreshItem.setIcon(android.R.drawable.ic_popup_sync);
		MenuItem markAllReadItem = menu.add(0, 1, 1, "全部已读");
		markAllReadItem.setIcon(android.R.drawable.ic_menu_view);
		MenuItem settingsItem = menu.add(0, 2, 2, "设置");
		settingsItem.setIcon(android.R.drawable.ic_menu_preferences);
		MenuItem exitMenu = menu.add(0, 3, 3, "退出");
		exitMenu.setIcon(android.R.drawable.ic_lock_power_off);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId())
        {
        case 0:
    			// A new LoadNewestItemTask replaces the field each time, so onDestroy cancels only
    			// the latest one.
    			this.refreshTask = new LoadNewestItemTask(this,this);
    			this.refreshTask.execute(new String[]{null});
        		break;
        case 1:
        		// 所有未读信息为已读
        		Cursor oldCursor = cursor;
        		int oldPos = cursor.getPosition();
        		// The loop collects unread rows before the last one, and the last row is checked
        		// after it, with lists_isreaded holding FALSE for unread rows. Example: with 3
        		// rows where rows 0 and 2 are unread, the loop adds row 0, stops at row 2 and the
        		// tail check adds it, giving 2 ids. On an empty cursor isLast is false, so no ids
        		// are collected.
        		oldCursor.moveToFirst();
        		List<Long> unreadIds = new ArrayList<Long>();
        		while (oldCursor.getCount() > 0 && !oldCursor.isLast()) {
        			if (oldCursor.getString(
        					oldCursor.getColumnIndex("lists_isreaded")).equals("FALSE")) {
        				unreadIds.add(oldCursor.getLong(oldCursor.getColumnIndex("_id")));
        			}
        			oldCursor.moveToNext();
        		}
        		if (oldCursor.isLast()
        				&&oldCursor.getString(
        						oldCursor.getColumnIndex("lists_isreaded")).equals("FALSE")) {
    				unreadIds.add(oldCursor.getLong(
    						oldCursor.getColumnIndex("_id")));
    			}
        		this.dataStore.markListsRead(unreadIds);
        		// The old position is restored and the same cursor is requeried in place, so the
        		// adapter keeps its source and notifyDataSetChanged redraws the new read flags.
        		oldCursor.moveToPosition(oldPos);
        		// 更新数据源Cursor
        		oldCursor.requery();
        		this.startManagingCursor(oldCursor);
        		cursor = oldCursor;
        		adapter.notifyDataSetChanged();
        		Toast.makeText(this, unreadIds.size() + "条信息设置为已读！",
        				Toast.LENGTH_LONG).show();
        		break;
        case 2:
                Intent intent = new Intent(getApplicationContext(), settingActivity.class);
                startActivity(intent);
                break;
        case 3:   
            new AlertDialog.Builder(this)   
           .setMessage("确认退出吗？")   
           .setIcon(android.R.drawable.ic_dialog_alert)   
           .setTitle("提示") 
           .setPositiveButton("确认",  new ExitConfirmListener(this))   
           .setNegativeButton("取消", new DismissClickListener(this))   
           .create()   
           .show();
        }
        // Returns false for every item, letting default menu handling continue.
        return false;
    }
}
