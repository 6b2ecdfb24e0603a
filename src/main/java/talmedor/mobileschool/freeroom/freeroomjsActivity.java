/*
 * Shows room status for one building. onCreate reads stored credentials, takes the building code
 * and name from the launching Intent, and reads the current time, then shows placeholder rows from
 * the local jsdmb table. loadRoomStates shows a progress dialog and starts RoomLoadThread, which
 * fetches the states and posts UpdateUiRunnable to call showRoomList. The date-time label and the
 * refresh item both restart this load.
 */
package talmedor.mobileschool.freeroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;

public class freeroomjsActivity extends Activity {
	TextView dateTimeView;
	ProgressDialog loadingDialog;
	ListView listView;
	String userId, password;
	String buildingCode, buildingName, dateTimeText;
	int year, month, day, hour, minute;
	/**
	 * RoomLoadThread fills this list off the UI thread, and buildRoomList reads it. When it is
	 * empty, every room is shown with the network-error text.
	 */
	List<HashMap<String, String>> roomStates = new ArrayList<HashMap<String, String>>();
	/**
	 * Opens the database through RoomDatabaseHelper on every call and selects the rows whose jxldm
	 * matches. The column order jsmc, jsrl, jsdm, jslxdm fixes the indexes 0 to 3 that callers
	 * read.
	 */
	private static Cursor queryRooms(String jxldm, Context context) {
		// Open database
		SQLiteDatabase rdb = (new RoomDatabaseHelper(context))
				.openDatabase(context);
		// Get cursor
		return rdb.query("jsdmb", new String[] { "jsmc", "jsrl",
				"jsdm", "jslxdm" }, "jxldm=?", new String[] { jxldm }, null,
				null, null);
	}

	/**
	 * Linear search: the first entry with a matching jsdm decides, and true is returned only if
	 * its sfkx is "0". A code absent from roomStates gives false.
	 */
	private static boolean isRoomFree(String code,
			List<HashMap<String, String>> roomStates) {
		for (HashMap<String, String> roomState : roomStates)
			if (roomState.get("jsdm").equals(code))
				return roomState.get("sfkx").equals("0");

		return false;
	}

	private ArrayList<Map<String, String>> buildRoomList() {
		ArrayList<Map<String, String>> roomList = new ArrayList<Map<String, String>>();
		Cursor cur = freeroomjsActivity.queryRooms(buildingCode, freeroomjsActivity.this);
		while (cur.moveToNext()) {
			Map<String, String> entry = new HashMap<String, String>();
			// Name
			entry.put("jsmc", cur.getString(0) + "(总座位数：" + cur.getString(1)
					+ ")");
			// Count
			entry.put("jsrl", cur.getString(1));

			// With no states every row gets the network-error text; otherwise a room for which
			// isRoomFree returns false gets the in-class text.
			if (roomStates.isEmpty())
				entry.put("jsrl", "网络异常");
			else if (!isRoomFree(cur.getString(2), roomStates))
				entry.put("jsrl", "上课中。。。");
			else
				entry.put("jsrl", "空闲");
			roomList.add(entry);
		}
		cur.close();
		return roomList;
	}

	/**
	 * Returns the same rows as buildRoomList but with a fixed loading label, so the list has
	 * content before the first fetch returns.
	 */
	private ArrayList<Map<String, String>> buildLoadingList() {
		ArrayList<Map<String, String>> loadingList = new ArrayList<Map<String, String>>();
		Cursor cur = queryRooms(buildingCode, freeroomjsActivity.this);
		while (cur.moveToNext()) {
			Map<String, String> entry = new HashMap<String, String>();
			// Name
			entry.put("jsmc", cur.getString(0) + "(总座位数：" + cur.getString(1)
					+ ")");
			// State
			entry.put("jsrl", "正在获取状态...");
			loadingList.add(entry);
		}
		cur.close();
		return loadingList;
	}

	/**
	 * Runs on the UI thread, after dateTimeView is set. For month 3, day 7, hour 9 and minute 5
	 * the text ends in "-03-07 09:05"; RoomLoadThread appends ":00" when it sends the time.
	 */
	final void loadRoomStates() {
		// Set datetime display
		dateTimeText = String.format("%d-%02d-%02d %02d:%02d", year, month, day, hour,
						minute);
		// The dialog below is stored in loadingDialog before RoomLoadThread starts, because
		// UpdateUiRunnable dismisses it through that field.
		dateTimeView.setText(dateTimeText);
		// Set datetime click listener
		dateTimeView.setOnClickListener(new DateTimeClickListener(this));
		// Show loading dialog
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("获取教室状态中...");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.show();

		(new RoomLoadThread(this)).start();
	}

	/**
	 * UpdateUiRunnable calls this on the UI thread. It queries the local table again and combines
	 * it with roomStates into a new adapter.
	 */
	public final void showRoomList() {
		SimpleAdapter adapter = new SimpleAdapter(freeroomjsActivity.this,
				buildRoomList(), R.layout.freeroom_simple_item,
				new String[] { "jsmc", "jsrl" }, new int[] { R.id.name,
						R.id.desc });
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"Settings", MODE_PRIVATE);
		// RoomLoadThread uses these credentials for its login call; missing entries default to the
		// empty string.
		userId = sharedPreferences.getString("ID", "");
		password = sharedPreferences.getString(this.getString(R.string.password), "");

		// Parse building code and building name
		Intent intent = this.getIntent();
		buildingCode = intent.getStringExtra("code");
		buildingName = intent.getStringExtra("name");

		// Get current datetime
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so month is stored 1-based here; the date dialog converts it
		// back.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Set content view
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature has to come before setContentView and setFeatureInt after it, or
		// the custom title is not applied.
		setContentView(R.layout.freeroomjs_layout);

		// Set customized title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("空闲教室查询-"
				+ buildingName);
		ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new FinishListener(this));

		// Set default room list
		listView = (ListView) findViewById(R.id.mylist);
		SimpleAdapter adapter = new SimpleAdapter(freeroomjsActivity.this,
				buildLoadingList(), R.layout.freeroom_simple_item, new String[] {
						"jsmc", "jsrl" }, new int[] { R.id.name, R.id.desc });
		listView.setAdapter(adapter);

		// This view is looked up before loadRoomStates runs, because that method writes the time
		// into it and attaches the date dialog to it.
		dateTimeView = (TextView) findViewById(R.id.Top_Date_Time);

		loadRoomStates();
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
		switch (item.getItemId()) {
		case 0:
			// Refresh reloads for the currently selected date and time, not for the present
			// moment.
			loadRoomStates();
			break;
		case 1: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new RoomExitConfirmListener(this));
			builder.setNegativeButton("取消", new RoomCancelDialogListener(this));
			builder.create().show();
		}
			break;
		default:
			break;
		}
		return false;
	}
}
