/*
 * Adds a mail account by checking an address and password against the server before storing them.
 * The submit listener fills _usermail and _password, shows a spinner and starts loginThread on a
 * new Thread. The worker reports back through mHandler, which runs on the UI thread and either
 * saves the account and closes the screen or shows a toast. _usermail and _password are written on
 * the UI thread and read by the worker, so they must be set before the thread starts.
 */
package talmedor.mobileschool.email;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talmedor.mobileschool.R;

@SuppressLint("ShowToast")
public class MailUserAddActivity extends Activity {
	private SharedPreferences sharedPreferences;
	private Editor editor;
	EditText name, pass;
	private Button submitButton, cancelButton;
	String _usermail, _password;
	ProgressDialog mpDialog;

	/**
	 * One ThreadLogin object is reused as the Runnable of a fresh Thread on each submit, so every
	 * attempt reads the fields as they are at that moment.
	 */
	ThreadLogin loginThread = new ThreadLogin(MailUserAddActivity.this);

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker sends 0 when the connection succeeds; any other code is treated as
			// failure.
			switch (msg.what) {
			case 0:
				mpDialog.dismiss();
				save(_usermail, _password);
				Restore.FLAG_ADD = true;
				finish();
				break;
			default:
				mpDialog.dismiss();
				Toast.makeText(MailUserAddActivity.this, "请检查邮箱和密码", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void IniActionBar() {
		// 实例化ActionBar
		ActionBar actionBar = getActionBar();
		// 标题
		actionBar.setTitle("  添加账户");
		// 背景颜色
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_adduser);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton = (Button) findViewById(R.id.cancel);
		name = (EditText) findViewById(R.id.user);
		pass = (EditText) findViewById(R.id.pass);
		IniActionBar();
		set_cancel();
		set_submit();
	}

	/**
	 * Each account takes the next free slot, numbered by TOTAL_COUNT, and its keys get that number
	 * as a suffix. For example, with TOTAL_COUNT 2 it writes usermail2, password2 and host2, sets
	 * the_id to 2 and the_total to 3.
	 */
	public void save(String usermail, String password) {
		Restore.CURRENT_ID = Restore.TOTAL_COUNT;
		System.out.println(usermail);
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putInt(Restore.THE_ID, Restore.CURRENT_ID);
		editor.putString(Restore.USERMAIL + Restore.CURRENT_ID, usermail);
		editor.putString(Restore.PASSWORD + Restore.CURRENT_ID, password);
		String host = usermail.substring(usermail.indexOf("@") + 1);
		editor.putString(Restore.HOST + Restore.CURRENT_ID, host);
		Restore.CURRENT_USERMAIL = usermail;
		Restore.CURRENT_PASSWORD = password;
		Restore.CURRENT_HOST = host;
		Restore.TOTAL_COUNT++;
		editor.putInt(Restore.THE_TOTAL, Restore.TOTAL_COUNT);
		editor.commit();
	}

	public void set_cancel() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancelling only raises FLAG_ADD_IN and saves nothing.
				Restore.FLAG_ADD_IN = true;
				finish();
			}
		});
	}

	public void set_submit() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				SharedPreferences setting=getSharedPreferences
						("Settings",MODE_PRIVATE);
				int idType=setting.getInt("IDTYPE", 0);
				_usermail = name.getText().toString();
				// A bare user name gets a domain suffix picked by the IDTYPE setting. With any
				// other IDTYPE it is sent as typed.
				if (_usermail.indexOf("@") == -1 && idType==1){
					_usermail+="@school.example";
				}
				if (_usermail.indexOf("@") == -1 && idType==2){
					_usermail+="@mail.school.example";
				}
				_password = pass.getText().toString();

				mpDialog = new ProgressDialog(MailUserAddActivity.this);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setTitle("正在验证账户和密码");
				mpDialog.setIndeterminate(true);
				mpDialog.setCancelable(true);
				mpDialog.show();
				new Thread(loginThread).start();

			}
		});
	}



	public static class ThreadLogin extends Thread {
		final MailUserAddActivity activity;

		public ThreadLogin(final MailUserAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MailGet mailGet = new MailGet();
			if (mailGet.canConnect(activity._usermail, activity._password)) {
				activity.mHandler.sendEmptyMessage(0);
			} else {
				activity.mHandler.sendEmptyMessage(1);
			}
		}
	}
}
