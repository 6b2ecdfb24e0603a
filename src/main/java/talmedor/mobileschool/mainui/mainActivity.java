/*
 * Main menu screen: onResume rebuilds the feature grid, MenuItemClickListener routes taps, and the
 * back button and options menu open exit confirmations. It also hosts the external-app download:
 * openWirelessCity offers it, DownloadConfirmListener starts DownloadRunnable on a worker thread,
 * that thread calls sendProgress, and handler applies each update on the UI thread. The fields are
 * package-private so those helper classes can share downloadDialog, cancelled and apkFileName.
 */
package talmedor.mobileschool.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.common.settingActivity;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.model.GridAdapter;
import talmedor.mobileschool.webaggregation.client.CheckNewInfoTask;

public class mainActivity extends Activity {

	MobileSchoolStore dataStore;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String userId;
	int idType;
	String password;
	MyApplication app;
	GridView gridView;
	String label = "";
	String apkFileName = "WirelessCity.apk";
	String packageName = "com.wondertek.wirelesscityahyd";
	ProgressDialog downloadDialog;
	/**
	 * Set by the dialog's cancel button and polled by DownloadRunnable between buffers;
	 * DownloadConfirmListener resets it before each download.
	 */
	boolean cancelled;
	boolean isPackageInstalled(final String packagename) {
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			getPackageManager()
					.getApplicationInfo(packagename,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Packs a command type (1 size, 2 bytes so far, 3 done, 4 error) and its value into a message
	 * bundle; DownloadHandler reads the same "type" and "value" keys, so both sides must agree on
	 * them.
	 */
	final void sendProgress(int cmd, int value) {
		final Message msg = new Message();
		final Bundle b = new Bundle();// 存放数据
		b.putInt("type", cmd);
		b.putInt("value", value);
		msg.setData(b);
		handler.sendMessage(msg); // 向Handler发送消息,更新UI
	}
	/**
	 * 非UI主线程，进行耗时操作以及其它处理
	 */
	Runnable downloadTask = new DownloadRunnable(this);
	/**
	 * Launches the external app when its package is installed. Otherwise it asks whether to
	 * download it: the positive button starts the download through DownloadConfirmListener, and
	 * the negative one does nothing.
	 */
	protected void openWirelessCity() {
		if (isPackageInstalled(packageName)) {
			final PackageManager packageManager = getPackageManager();
			try {
				final Intent intent = packageManager
						.getLaunchIntentForPackage(packageName);
				startActivity(intent);
			} catch (final Exception e) {
				Toast.makeText(this, "没有安装", Toast.LENGTH_LONG).show();
			}
		} else {
			new AlertDialog.Builder(this)
					// 对话框
					.setMessage("是否下载美好安徽应用？") // 对画框的信息
					.setIcon(R.drawable.ic_launcher) // 设置建立对话框的图标
					.setPositiveButton("是", new DownloadConfirmListener(this))
					.setNegativeButton("否", new EmptyDialogListener(this))
					.show();
		}
	}
	/**
	 * Children started from the grid with request code 1 can close this screen by returning result
	 * code 1 with an exitflag extra equal to DeviceUtils.exitCode; data must be non-null for that
	 * result code.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == 1) {
			if ((data.getIntExtra("exitflag", 0) == DeviceUtils.exitCode)) {
				finish();
			}
		}
	}
	/**
	 * Back press never leaves directly; it asks for confirmation, and only the confirm button
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new ExitConfirmListener(this));
		builder.setNegativeButton("取消", new MainCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		final TextView title = (TextView) findViewById(R.id.my_title_textview);
		final ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		title.setText(R.string.app_name);
		backButton.setOnClickListener(new MainBackListener(this));
		gridView = (GridView) findViewById(R.id.mainGridView);
		gridView.setOnItemClickListener(new MenuItemClickListener(this));
		app = (MyApplication) getApplication();
		// Starts CheckNewInfoTask with a single null argument each time the screen is created.
		final CheckNewInfoTask task = new CheckNewInfoTask(this, app);
		task.execute(new String[] { null });
	}
	/**
	 * Created as a field, so it binds to the thread that constructs the activity, which is the
	 * main thread; DownloadRunnable's messages are therefore handled on the UI thread, where the
	 * dialog may be touched.
	 */
	final Handler handler = new DownloadHandler(this);
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "退出").setIcon(
				android.R.drawable.ic_lock_power_off);
		menu.add(0, 2, 2, "设置").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 4, 4, "账户").setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}
	/**
	 * ID 0 asks to exit, 2 opens settings and 4 opens the login screen; the method returns false
	 * in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new MenuExitListener(this));
			builder.setNegativeButton("取消", new MenuCancelListener(this));
			builder.create().show();
			break;
		case 2:
			final Intent intentSet = new Intent(this.getApplicationContext(),
					settingActivity.class);
			startActivity(intentSet);
			break;
		case 4:
			final Intent intentLogin = new Intent(this.getApplicationContext(),
					loginActivity.class);
			startActivity(intentLogin);
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onResume() {
		// The grid list is rebuilt on every resume; each map's ItemText is the key
		// MenuItemClickListener matches on, so renaming a label here needs the same change there.
		super.onResume();
		final ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 主界面功能项列表
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb1);
		map.put("ItemText", "通知公告");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb2);
		map.put("ItemText", "课表查询");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb21);
		map.put("ItemText", "成绩查询");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb3);
		map.put("ItemText", "空闲教室");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb4);
		map.put("ItemText", "电子邮件");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb55);
		map.put("ItemText", "常用电话");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb56);
		map.put("ItemText", "一周会议");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb10);
		map.put("ItemText", "美好安徽");
		lstImageItem.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.tb57);
		map.put("ItemText", "设置");
		lstImageItem.add(map);
		final GridAdapter adapter// 将lstImageItem映射到布局中的ImageView和TextView
		= new GridAdapter(this, lstImageItem, new String[] {
				"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
				R.id.ItemText });
		adapter.setViewBinder(new ImageViewBinder(this));
		// 添加并且显示
		gridView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the ID, ID type and password on every start, from the same "Settings"
		// preferences that loginActivity reads.
		final SharedPreferences settings = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		userId = settings.getString("ID", "");
		idType = settings.getInt("IDTYPE", 0);
		password = settings.getString(getString(R.string.password), "");
	}
	@Override
	public void onStop() {
		super.onStop();
		if (dataStore != null) {
			dataStore.close();
		}
	}
}
