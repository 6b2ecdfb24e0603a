/*
 * Runs the settings screen. onCreate reads the saved values from the "Settings" preferences into
 * package-private fields and shows each one in a toggle or spinner. The listener classes write
 * later changes back into those fields. onPause saves the fields again and starts or stops
 * ClientService based on how auto-connect and the interval changed since the screen opened. The
 * screen also shows the cache size and lists the saved mail accounts from the "user" preferences.
 */
package talmedor.mobileschool.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

import talmedor.mobileschool.R;
import talmedor.mobileschool.email.Restore;

public class settingActivity extends Activity {
	/**
	 * Update interval in minutes; one of 30, 60, 240, 480 or 1440 when set from the spinner, with
	 * 60 as the default.
	 */
	int intervalTime;
	boolean autoConnect;
	int textSize;
	int picDownload;
	int contentLayoutType;
	boolean autoWifi;
	/**
	 * Number of saved mail accounts, read from the "user" preferences under Restore.THE_TOTAL; it
	 * bounds loadUserMails.
	 */
	int userCount;
	
	private ToggleButton alertToggle;
	private ToggleButton soundToggle;
	private ToggleButton shockToggle;
	
	
	/**
	 * Reads the address stored under Restore.USERMAIL plus each index from 0 to userCount - 1, so
	 * three accounts give three entries. A missing key adds null. With no accounts, the list holds
	 * the single text "Null" so the account spinner still has an entry.
	 */
	private ArrayList<String> loadUserMails() {
		ArrayList<String> userMail = new ArrayList<String>();
		int i = 0;
		SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		
		if(userCount != 0) {
			for(i = 0; i < userCount; i++) {
				userMail.add(sharedPreferences.getString(Restore.USERMAIL + i, null));
			}
		} else {
			userMail.add("Null");
		}
		
		return userMail;
	}

	SharedPreferences.Editor prefsEditor;

	/**
	 * Snapshots taken once in onCreate, so onPause can tell whether the service needs starting.
	 * The snapshots are not refreshed on later pauses.
	 */
	int initialIntervalTime;
	boolean initialAutoConnect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the custom title has to come before setContentView; the title layout can only
		// be installed afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);

		((TextView) findViewById(R.id.my_title_textview)).setText("设置");
		ImageButton button = (ImageButton)findViewById(R.id.my_title_imagebutton);
		button.setOnClickListener(new FinishClickListener(this));

		SharedPreferences sharedPreferences = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		// The second arguments are the defaults for a first run, when no value has been saved yet.
		intervalTime = sharedPreferences.getInt("INTERVAL_TIME", 60);
		autoConnect = sharedPreferences.getBoolean("IS_AUTO_CONNECT", true);
		textSize = sharedPreferences.getInt("TXT_SIZE", 3);
		picDownload = sharedPreferences.getInt("PIC_DOWNLOAD", 1);
		contentLayoutType = sharedPreferences.getInt("CONTENT_LAYOUT_TYPE", 0);
		autoWifi = sharedPreferences.getBoolean("IS_AUTO_WIFI", true);

		userCount = getSharedPreferences("user", Context.MODE_PRIVATE).getInt(Restore.THE_TOTAL, 0);
		
		initialIntervalTime = intervalTime;
		initialAutoConnect = autoConnect;

		// Auto Connect

		ToggleButton autoConnectToggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		// Each widget gets its saved state before its listener is attached, so setting the initial
		// state does not run the listener.
		autoConnectToggleButton.setChecked(autoConnect);
		autoConnectToggleButton.setOnCheckedChangeListener(new AutoConnectCheckListener(this));


		// Text Size

		String[] textSizeSpinnerEntry = { "最小", "较小", "普通\t", "较大", "最大" };
		Spinner textSizeSpinner = (Spinner) findViewById(R.id.txtsizespinner);
		ArrayAdapter<String> textSizeSpinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, textSizeSpinnerEntry);
		textSizeSpinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		textSizeSpinner.setAdapter(textSizeSpinnerAdapter);
		// The saved index is used directly as the position and must lie from 0 to 4.
		textSizeSpinner.setSelection(textSize);
		textSizeSpinner.setOnItemSelectedListener(new TextSizeSelectedListener(this));

		// Update Interval Time

		String[] intervalSpinnerEntry = { "30分钟", "1小时", "4小时", "8小时", "1天"};

		Spinner intervalSpinner = (Spinner) findViewById(R.id.intervalspinner);
		ArrayAdapter<String> intervalSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, intervalSpinnerEntry);
		intervalSpinnerAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		intervalSpinner.setAdapter(intervalSpinnerAdapter);
		// Inverse of IntervalSelectedListener: 240 selects position 2. Any unrecognized stored
		// value selects position 0.
		intervalSpinner
				.setSelection(intervalTime == 30 ? 0
						: (intervalTime == 60 ? 1 : (intervalTime == 240 ? 2
								: (intervalTime == 480 ? 3 : (intervalTime == 1440 ? 4 : 0)))));
		intervalSpinner.setOnItemSelectedListener(new IntervalSelectedListener(this));

		// Download pictures

		String[] picDownloadSpinnerEntry = { "全部", "仅WIFI"};

		Spinner picDownloadSpinner = (Spinner) findViewById(R.id.picdownloadspinner);
		ArrayAdapter<String> picDownloadSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				picDownloadSpinnerEntry);
		picDownloadSpinnerAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		picDownloadSpinner.setAdapter(picDownloadSpinnerAdapter);
		picDownloadSpinner.setSelection(picDownload);
		picDownloadSpinner.setOnItemSelectedListener(new PicDownloadSelectedListener(this));

		// Auto WIFI
		ToggleButton autoWifiToggleButton = (ToggleButton) findViewById(R.id.toggleButton2);
		autoWifiToggleButton.setChecked(autoWifi);
		autoWifiToggleButton.setOnCheckedChangeListener(new AutoWifiCheckListener(this));

		// Layout Spinner

		String[] layoutSpinnerEntry = { "自适应", "原大小"};
		Spinner contentTypeSpinner = (Spinner) findViewById(R.id.contenttypespinner);
		ArrayAdapter<String> contentTypeSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				layoutSpinnerEntry);
		contentTypeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		contentTypeSpinner.setAdapter(contentTypeSpinnerAdapter);
		contentTypeSpinner.setSelection(contentLayoutType);
		contentTypeSpinner.setOnItemSelectedListener(new SpinnerItemListener(this));
		
		// Alert Notifications
		alertToggle = (ToggleButton) findViewById(R.id.wiperSwitch1);
		// The three notification toggles start from static flags in Restore rather than from the
		// Settings preferences, and onPause does not write them.
		alertToggle.setChecked(Restore.FLAG_ALERT);
		alertToggle.setOnCheckedChangeListener(new AlertCheckListener(this));

		// Notification sound
		soundToggle = (ToggleButton) findViewById(R.id.wiperSwitch3);
		soundToggle.setChecked(Restore.FLAG_SOUND);
		soundToggle.setOnCheckedChangeListener(new SoundCheckListener(this));

		// Notification shock
		shockToggle = (ToggleButton) findViewById(R.id.wiperSwitch4);
		shockToggle.setChecked(Restore.FLAG_SHOCK);
		shockToggle.setOnCheckedChangeListener(new ShockCheckListener(this));
		
		Spinner userSpinner = (Spinner) findViewById(R.id.sp_user);
		// One entry per saved account, in index order, or the single "Null" entry when none exist.
		ArrayAdapter<String> userSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loadUserMails());
		userSpinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		userSpinner.setAdapter(userSpinnerAdapter);
		userSpinner.setOnItemSelectedListener(new AccountSwapListener(this));
		
		TextView cacheSizeTextView = (TextView)findViewById(R.id.cacheSizeTextView);
		
		// Adds the sizes DeviceUtils.getDirSize reports for the app's files directory and for the
		// mobileschool.db database path.
		long cacheSize = DeviceUtils.getDirSize(getApplicationContext().getFilesDir().getPath()) +
						 DeviceUtils.getDirSize(
								 getApplicationContext().getDatabasePath("mobileschool.db").getPath());
		
		// Dividing by 1024.0 * 1024 gives megabytes as a double: 3670016 bytes gives 3.5, which
		// the pattern shows as "3.50". The decimal separator follows the default locale.
		DecimalFormat numberFormat = (DecimalFormat)DecimalFormat.getInstance();
		numberFormat.applyPattern("0.00");
		cacheSizeTextView.setText("现有缓存大小" + numberFormat.format(cacheSize / (1024.0 * 1024))  + "M");

		TextView cleanUpTextView = (TextView)findViewById(R.id.cleanUpTextView);
		cleanUpTextView.setOnClickListener(new ClearCacheClickListener(this));
		TextView updateTextView = (TextView)findViewById(R.id.updateTextView);
		updateTextView.setOnClickListener(new CheckUpdateClickListener(this));
		TextView feedbackTextView = (TextView)findViewById(R.id.adviseTextView);
		feedbackTextView.setOnClickListener(new FeedbackClickListener(this));
		TextView aboutTextView = (TextView)findViewById(R.id.aboutTextView);
		aboutTextView.setOnClickListener(new AboutClickListener(this));
	}

	@Override
	public void onPause() {
		// Saving here keeps the changes whenever the screen leaves the foreground. commit writes
		// them synchronously before the service decision below.
		super.onPause();

		SharedPreferences sharedPreferences = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putBoolean("IS_AUTO_CONNECT", autoConnect);
		editor.putInt("INTERVAL_TIME", intervalTime);

		editor.putInt("TXT_SIZE", textSize);

		editor.putInt("PIC_DOWNLOAD", picDownload);

		editor.putInt("CONTENT_LAYOUT_TYPE", contentLayoutType);

		editor.putBoolean("IS_AUTO_WIFI", autoWifi);

		editor.commit();

		// The service starts only when auto-connect is on and either it was off when the screen
		// opened or the interval changed. Opening with auto-connect on at 60 and leaving it at 60
		// makes no call. Turning auto-connect off always calls stopService.
		if (autoConnect) {
			if (initialAutoConnect == false ||
					(initialAutoConnect == true && intervalTime != initialIntervalTime)) {
				startService(new Intent(this, ClientService.class));
			}
		} else {
			stopService(new Intent(this, ClientService.class));
		}
	}
}
