/*
 * Shows the notice board: a grid of the websites the user subscribes to, with each icon carrying a
 * badge of that site's unread list count. State is spread across the lifecycle. onCreate sets only
 * the custom title; onStart opens a new MobileSchoolStore, loads the subscribed sites, finds the
 * grid and reads saved settings. onResume rebuilds the grid adapter from that state, and onStop
 * closes the store. The menu offers exit confirmation, mark-all-read, settings and subscription,
 * and an exit result returned by a child activity is passed upward so the whole chain finishes.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.model.Subscription;

/**
 * 主面板界面
 */

public class webInfoActivity extends Activity {

	// 申明控件系列
	// 网站列表中的网站控件
	GridView gridView;
	// 当前用户
	MyApplication app;
	// 当前用户所订阅的网站
	List<Subscription> websites;
	// 数据库访问类
	MobileSchoolStore database;

	/**
	 * Filled in onStart from the "Settings" preferences, defaulting to "" and 0 when nothing was
	 * saved.
	 */
	String userId;
	int idType;
	String password;

	String emptyText = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 1 with exitflag equal to DeviceUtils.exitCode means a child asked to
		// exit. The same result is passed upward and this activity finishes, so the stack unwinds.
		// A missing extra reads as 0, and data must be non-null whenever the code is 1.
		if(resultCode == 1)
		{
			int exitflag = data.getIntExtra("exitflag", 0);

			if(exitflag == DeviceUtils.exitCode)
			{
				setResult(1, data);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webinfo_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		// 标题控件
		TextView myTitleTextView = (TextView) this
				.findViewById(R.id.my_title_textview);
		// 标题后退控件
		ImageButton backButton = (ImageButton) this
				.findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new WebInfoBackListener(this));

		// 设置标题
		myTitleTextView.setText("通知公告");		
	}

	/**
	 * 设置菜单选项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "退出")
				.setIcon(android.R.drawable.ic_lock_power_off);
		menu.add(0, 1, 1, "全部已读").setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, 2, 2, "设置").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 3, "订阅").setIcon(android.R.drawable.ic_dialog_info);
		return true;
	}

	/**
	 * 菜单选择事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// 弹出提示框
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("确认退出吗？");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("提示");
			alert.setPositiveButton("确认", new WebInfoExitListener(this));
			alert.setNegativeButton("取消", new WebInfoDismissListener(this));

			alert.create().show();
			break;
		case 1:
			// 设置所有订阅列表成已读状态
			// 将所有新闻列表标签置为已读状态
			database.markAllListsRead();
			// 重新绘制整个gridview
			onResume();

			Toast toast = Toast.makeText(webInfoActivity.this, "全部信息设置为已读！",
					Toast.LENGTH_LONG);
			toast.show();

			break;
		case 2:
			// 转入设置界面
			Intent settingsIntent = new Intent(getApplicationContext(),
					settingActivity.class);
			startActivity(settingsIntent);
			break;
		case 3:
			// 到订阅界面
			Intent subscribeIntent = new Intent(getApplicationContext(),
					subscribeActivity.class);
			// Coming back from the subscription screen runs onStart again, which reloads the
			// subscribed sites before onResume draws them.
			startActivity(subscribeIntent);
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		ArrayList<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		// 在网站图标前放置空白占位项
		if (DeviceUtils.getOrientation(this) == 0) {
			// Placeholder cells take up grid positions, so site positions start after them; each
			// site map also holds WebsiteCode, which is not bound to any view.
			data_list.add(map);
			data_list.add(map);
		} else {
			data_list.add(map);
			data_list.add(map);
			data_list.add(map);
		}

		
		// 依次增加各订阅网站的gridview item
		for (Subscription site : websites) {
			// Each site needs a fresh map, because reusing one map would make every cell show the
			// last site's values.
			map = new HashMap<String, Object>();
			Bitmap icon = DeviceUtils.getIconBitmap(site.getId(), webInfoActivity.this.getApplicationContext());
			
			// The count is read from the store opened in onStart, so this loop relies on onStart
			// having run first.
			int count = database.countUnreadLists(site.getId());
			map.put("ItemImage", DeviceUtils.addBadge(icon, count));
			map.put("ItemText", site.getName());
			map.put("WebsiteCode", site.getId());
			data_list.add(map);
		}
		// SimpleAdapter设置数据
		SimpleAdapter adapter = new SimpleAdapter(this,
				data_list,
				R.layout.gridview_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		// 设置数据
		adapter.setViewBinder(new WebInfoViewBinder(this));
		// The badge images are Bitmaps, and SimpleAdapter's own image binding handles only
		// resource ids or strings, so WebInfoViewBinder is what puts them on the views.
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化
		database = new MobileSchoolStore(this);

		// 查询当前用户所订阅的网站
		websites = database.querySubscribedWebsites();
		// 获得网站列表所在的gridview控件
		gridView = (GridView) findViewById(R.id.webInfoGridView);
		// 设置监听
		gridView.setOnItemClickListener(new WebInfoItemClickListener(this));

		// 获取设置
		SharedPreferences settings = this.getSharedPreferences(
				"Settings", MODE_PRIVATE);

		// 设置信息检查与获取
		this.userId = settings.getString("ID", "");
		this.idType = settings.getInt("IDTYPE", 0);
		this.password = settings.getString(getString(R.string.password), "");

		app = (MyApplication) this.getApplication();
	}// onStart

	@Override
	protected void onStop() {
		super.onStop();
		// This close pairs with the open in onStart, so any use of database between onStop and the
		// next onStart would reach a closed store.
		database.close();
	}

}
