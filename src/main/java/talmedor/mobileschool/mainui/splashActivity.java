/*
 * Entry screen that loads the saved login settings, opens the local store and starts background
 * work: an update check on every create, and a website fetch when a school code is saved. Touching
 * the splash image hands control on through SplashStartListener, and the back key asks for
 * confirmation before finishing. The store opened here stays open until onDestroy, because the
 * fetch task is given the same instance.
 */
package talmedor.mobileschool.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.common.UpdateChecker;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.client.WebsiteFetchTask;

public class splashActivity extends Activity {

	@Override
	public void onBackPressed() {
		// Back is intercepted, so the activity finishes only if the user confirms in this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new ConfirmExitListener(this));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.create().show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_layout);
		final ImageView splashImageView = (ImageView) findViewById(R.id.splash_imageView);
		final Context appContext = getApplicationContext();
		// Read application settings
		final SharedPreferences settings = getSharedPreferences(
				"Settings", Context.MODE_PRIVATE);
		// These keys match the ones welcomeActivity writes; missing values fall back to an empty
		// string, 0 or false.
		this.loginId = settings.getString("ID", "");
		this.idType = settings.getInt("IDTYPE", 0);
		this.password = settings.getString(getString(R.string.password), "");
		this.schoolCode = settings.getInt("SCHOOLCODE", 0);
		this.autoConnect = settings.getBoolean("IS_AUTO_CONNECT", false);

		this.database = new MobileSchoolStore(appContext);

		splashImageView.setOnClickListener(new SplashStartListener(this,
				appContext));

		new UpdateChecker(this, false)
				.execute(new String[] { null });

		// Zero is the default when no school code has been saved, so no fetch runs until one is
		// stored.
		if (this.schoolCode != 0) {
			new WebsiteFetchTask(this, this.database,
					this.schoolCode).execute(new String[] { null });
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.database.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.app = (MyApplication) this.getApplication();
	}

	String loginId;
	int idType;
	String password;
	int schoolCode;
	boolean autoConnect;

	MobileSchoolStore database;

	MyApplication app;
}
