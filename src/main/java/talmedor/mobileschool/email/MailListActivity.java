/*
 * Shows a mail screen with a fixed list of four folders and an action-bar dropdown of stored
 * accounts, reading and writing account data in the "user" SharedPreferences and in static fields
 * of Restore. onCreate builds the folder list first, then the dropdown. Picking a folder sets
 * Restore.CURRENT_FOLDER and opens MailRecListActivity for a result. Picking an account copies its
 * host, password and address from preferences into Restore, while the dropdown's last entry opens
 * MailUserAddActivity instead. The options menu opens MailSendActivity or removes the current
 * account, shifting later accounts' preference keys down by one.
 */
package talmedor.mobileschool.email;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;

public class MailListActivity extends Activity {
	private ListView listview;
	/**
	 * Holds the account count read by the last IniActionBar call; the dropdown array is one longer
	 * than this.
	 */
	private int count = 1;
	private ActionBar actionBar;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	public static String FILENAME = "file";
	/**
	 * Account addresses indexed by preference slot, plus one trailing fixed entry; logout reads it
	 * when shifting addresses down.
	 */
	String[] usermail;

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

	/**
	 * Returns the context used to inflate dropdown rows: on API 14 and up the action bar's themed
	 * context, so rows match the bar's theme, otherwise the activity itself.
	 */
	private Context getActionBarThemedContextCompat() {
		/*
		 * If Android 4.0 or higher, return the 'real' ActionBar's themed
		 * context
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return getActionBar().getThemedContext();
		}
		return this;
	}

	/**
	 * Rebuilds the account dropdown from preferences on every call, and also (re)creates the
	 * preference editor that the navigation listener, dialog and logout write through, so it must
	 * run before any of them.
	 */
	public void IniActionBar() {
		sharedPreferences = MailListActivity.this.getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		count = Restore.TOTAL_COUNT;
		// One slot past the stored accounts holds the fixed entry; e.g. with TOTAL_COUNT 2 the
		// array has 3 entries: slots 0 and 1 from keys USERMAIL+"0" and USERMAIL+"1", slot 2 the
		// fixed text. A missing key yields null.
		usermail = new String[count + 1];
		for (int i = 0; i < Restore.TOTAL_COUNT; i++) {
			usermail[i] = sharedPreferences.getString(Restore.USERMAIL
					+ String.valueOf(i), null);
		}
		// The fixed label sits at position TOTAL_COUNT, which is the value the navigation listener
		// tests to open the add-account screen.
		usermail[count] = "添加账户";

		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation mode turns the bar into a dropdown; the title is hidden so the dropdown
		// takes its place.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		Drawable d = getResources().getDrawable(R.drawable.list);
		actionBar.setBackgroundDrawable(d);
		actionBar.setListNavigationCallbacks(
				new ArrayAdapter<String>(getActionBarThemedContextCompat(),
						android.R.layout.simple_list_item_1, android.R.id.text1,
						usermail), mOnNavigationListener);
	}

	ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
		public boolean onNavigationItemSelected(int position, long id) {
			// An ArrayAdapter reports each item's position as its id, so an id equal to
			// TOTAL_COUNT means the trailing fixed entry was chosen.
			if (id == Restore.TOTAL_COUNT) {
				Intent intent = new Intent();
				intent.setClass(MailListActivity.this,
						MailUserAddActivity.class);
				startActivity(intent);
			} else {
				// Copies the chosen slot's stored credentials into Restore's current fields and
				// persists the index under THE_ID so the choice survives a restart.
				Restore.CURRENT_ID = position;
				editor.putInt(Restore.THE_ID, Restore.CURRENT_ID);
				Restore.CURRENT_HOST = sharedPreferences
						.getString(Restore.HOST + Restore.CURRENT_ID, null);
				Restore.CURRENT_PASSWORD = sharedPreferences
						.getString(Restore.PASSWORD + Restore.CURRENT_ID, null);
				Restore.CURRENT_USERMAIL = sharedPreferences.getString(
						Restore.USERMAIL + Restore.CURRENT_ID, null);
				editor.commit();
			}
			return true;
		}
	};

	/**
	 * Binds the rows from getData to R.layout.mail_list_item, mapping the "img" and "text" keys to
	 * the row's image and text views.
	 */
	public void IniList() {
		listview = (ListView) findViewById(R.id.menu_list);
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.mail_list_item, new String[] { "img", "text" },
				new int[] { R.id.img, R.id.text });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(MailListActivity.this,
						MailRecListActivity.class);

				// Positions follow the order built in getData: 0 to 3 select the four MailGet
				// folder names; any other position leaves CURRENT_FOLDER unchanged.
				switch (position) {

				case 0:
					Restore.CURRENT_FOLDER = MailGet.shoujianxiang;
					break;
				case 1:
					Restore.CURRENT_FOLDER = MailGet.caogaoxiang;
					break;
				case 2:
					Restore.CURRENT_FOLDER = MailGet.lajixiang;
					break;
				case 3:
					Restore.CURRENT_FOLDER = MailGet.yifasong;
					break;
				}

				// Request code 1; onActivityResult watches for result code 1 carrying the exit
				// flag to close this screen as well.
				MailListActivity.this.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Confirms leaving the app; on yes it stops the polling service if alerts are on, records that
	 * in preferences, then ends the process.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出程序后,将无法提醒新邮件,确定退出？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (Restore.FLAG_ALERT) {// stop alert
							PollingUtils.stopPollingService(
									MailListActivity.this, PollingService.class,
									PollingService.ACTION);

							Restore.FLAG_ALERT = false;
							// Persisting the flag under ALERT keeps alerts off on the next start.
							editor.putBoolean(Restore.ALERT, Restore.FLAG_ALERT);
							editor.commit();
						}

						android.os.Process.killProcess(android.os.Process
								.myPid());
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						am.killBackgroundProcesses(getPackageName());

					}
				});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * One map per folder: "img" holds a drawable resource id and "text" the label. The list order
	 * is what onItemClick's switch relies on.
	 */
	public java.util.List<HashMap<String, Object>> getData() {
		java.util.List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.inbox);
		map1.put("text", "收件箱");
		list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.draft);
		map2.put("text", "草稿箱");
		list.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", R.drawable.trash);
		map3.put("text", "垃圾箱");
		list.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", R.drawable.sendbox);
		map4.put("text", "已发送");
		list.add(map4);

		return list;
	}

	/**
	 * After confirmation, removes the current account by sliding every later slot down one, so
	 * stored slots stay numbered 0 to TOTAL_COUNT-1 with no gaps.
	 */
	public void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要注销此用户");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A CURRENT_ID equal to TOTAL_COUNT points at no stored account, so only a
						// toast is shown and nothing changes.
						if (Restore.CURRENT_ID == Restore.TOTAL_COUNT) {
							Toast.makeText(MailListActivity.this, "没有用户可以注销",
									Toast.LENGTH_SHORT).show();

						} else {
							System.out.println("logout an account");
							// Example: TOTAL_COUNT 3 and CURRENT_ID 0 copy slot 1 to 0 and slot 2
							// to 1, then drop slot 2's keys. Addresses come from the usermail
							// array; passwords and hosts are read from preferences, which still
							// return the old values until commit.
							if ((Restore.CURRENT_ID + 1) != Restore.TOTAL_COUNT) {
								for (int i = Restore.CURRENT_ID + 1; i < Restore.TOTAL_COUNT; i++) {

									editor.putString(Restore.USERMAIL + (i - 1),
											usermail[i]);
									String password = sharedPreferences.getString(
											Restore.PASSWORD + i, null);
									editor.putString(Restore.PASSWORD + (i - 1),
											password);
									String host = sharedPreferences.getString(
											Restore.HOST + i, null);
									editor.putString(Restore.HOST + (i - 1),
											host);

								}
								editor.remove(Restore.USERMAIL + (Restore.TOTAL_COUNT - 1));
								editor.remove(Restore.PASSWORD + (Restore.TOTAL_COUNT - 1));
								editor.remove(Restore.HOST + (Restore.TOTAL_COUNT - 1));
							} else {
								// The current account is the last slot, so nothing shifts; only
								// its keys are removed.
								editor.remove(Restore.USERMAIL
										+ Restore.CURRENT_ID);
								editor.remove(Restore.PASSWORD
										+ Restore.CURRENT_ID);
								editor.remove(Restore.HOST
										+ Restore.CURRENT_ID);
							}
							// Selection resets to slot 0 and the count drops by one, both
							// persisted in the same commit as the key changes.
							Restore.CURRENT_ID = 0;// 注销后，跳到第一个用户
							editor.putInt(Restore.THE_ID, Restore.CURRENT_ID);
							Restore.TOTAL_COUNT--;
							editor.putInt(Restore.THE_TOTAL, Restore.TOTAL_COUNT);
							editor.commit();

							// With no accounts left it goes to MailApplicationActivity and
							// finishes; otherwise the dropdown is rebuilt from the shifted keys.
							if (Restore.TOTAL_COUNT == 0) {
								Intent intent = new Intent();
								intent.setClass(MailListActivity.this,
										MailApplicationActivity.class);

								startActivity(intent);
								MailListActivity.this.finish();
							} else {
								IniActionBar();
							}

						}
					}
				});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Passes an exit request up the stack: a child returning result 1 with exitflag equal to
	 * DeviceUtils.exitCode makes this activity hand the same intent to its own caller and finish.
	 * Other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			if (data.getIntExtra("exitflag", 0) == DeviceUtils.exitCode) {
				setResult(1, data);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list);
		IniList();

		IniActionBar();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.mail_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text rather than id, so the titles in the menu resource must
		// equal these strings exactly.
		if (item.getTitle().equals("写邮件")) {
			Intent intent = new Intent();
			intent.setClass(this, MailSendActivity.class);
			startActivity(intent);
		} else if (item.getTitle().equals("注销用户")) {
			logout();
		}
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the previously serialized current dropdown position.
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			getActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialize the current dropdown position.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar()
				.getSelectedNavigationIndex());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each flag is cleared after use so the rebuild runs once per added account; only FLAG_ADD
		// also shows a toast.
		if (Restore.FLAG_ADD) {
			IniActionBar();
			Toast.makeText(this, "帐号添加成功", Toast.LENGTH_SHORT).show();
			Restore.FLAG_ADD = false;
		}

		if (Restore.FLAG_ADD_IN) {
			IniActionBar();

			Restore.FLAG_ADD_IN = false;
		}

		// When FLAG_IN is false, resuming ends the app's process instead of showing the screen.
		if (!Restore.FLAG_IN) {

			android.os.Process.killProcess(android.os.Process.myPid());
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(this.getPackageName());
		}

	}
}
