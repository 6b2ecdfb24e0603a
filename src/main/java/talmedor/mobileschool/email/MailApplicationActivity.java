/*
 * Adds a mail account from a login form. On submit, the address may get a school domain appended,
 * based on the IDTYPE setting, and a progress dialog opens. ThreadLogin then runs on a background
 * thread and asks MailGet whether the credentials connect, passing the result to mHandler. On
 * success, mHandler saves the account under a new index in the "user" preferences, updates the
 * current-account fields in Restore and opens MailListActivity. _usermail and _password are
 * written on the UI thread before the thread starts and are read by both the thread and the
 * handler.
 */
package talmedor.mobileschool.email;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talmedor.mobileschool.R;

public class MailApplicationActivity extends Activity {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	// 邮件服务器信息
	String _usermail;
	String _password;

	EditText usermail;
	EditText password;
	private Button submit;
	private Button cancel;

	ProgressDialog mpDialog;// 进度条
	/**
	 * One ThreadLogin object is reused: each submit wraps it in a new Thread and runs its run
	 * method there.
	 */
	ThreadLogin loginThread = new ThreadLogin();// 验证线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_application);

		sharedPreferences = this.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		usermail = (EditText) findViewById(R.id.input_email);
		password = (EditText) findViewById(R.id.input_password);
		submit = (Button) findViewById(R.id.submit_top);
		cancel = (Button) findViewById(R.id.cancel_top);

		set_cancel();
		set_submit();
	}

	@Override
	public void onDestroy() {
		// Dismissing the dialog here keeps a dialog that is still showing from outliving the
		// activity.
		if (mpDialog != null && mpDialog.isShowing())
			mpDialog.dismiss();

		super.onDestroy();
	}

	// 保存用户信息
	public void save(String mailadr, String password) {
		// The new account takes index TOTAL_COUNT: with two accounts saved, it is stored under
		// index 2 and the total becomes 3.
		Restore.CURRENT_ID = Restore.TOTAL_COUNT;
		editor.putInt(Restore.THE_ID, Restore.CURRENT_ID);
		editor.putString(Restore.USERMAIL + Restore.CURRENT_ID, mailadr);// 信息写入xml
		editor.putString(Restore.PASSWORD + Restore.CURRENT_ID, password);
		// The host is the text after the first '@'. An address without '@' gives indexOf -1, so
		// the whole address is used.
		String host = mailadr.substring(mailadr.indexOf("@") + 1);
		editor.putString(Restore.HOST + Restore.CURRENT_ID, host);
		Restore.CURRENT_USERMAIL = mailadr;// 更新当前用户信息
		Restore.CURRENT_PASSWORD = password;
		Restore.CURRENT_HOST = host;
		Restore.TOTAL_COUNT++;
		editor.putInt(Restore.THE_TOTAL, Restore.TOTAL_COUNT);// 更新用户总数
		editor.commit();
	}

	// 设置取消按钮的监听器
	public void set_cancel() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 设置确定按钮
	public void set_submit() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("Settings",
						Context.MODE_PRIVATE);
				int idType = settings.getInt("IDTYPE", 0);
				_usermail = usermail.getText().toString();
	            if(idType == 1)
				{
					if(_usermail.indexOf("@") == -1)
						_usermail = _usermail + "@school.example";
				}
				if(idType == 2)
				{
					if(_usermail.indexOf("@") == -1)
						_usermail = _usermail + "@mail.school.example";
				}
				_password = password.getText().toString();
				mpDialog = new ProgressDialog(MailApplicationActivity.this);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setTitle("正在验证帐户和密码");
				mpDialog.setIndeterminate(true);
				// Cancelling the dialog only hides it; the running check still reports to
				// mHandler.
				mpDialog.setCancelable(true);
				mpDialog.show();
				new Thread(loginThread).start();
			}
		});
	}

	// 验证线程，联网验证用户名和密码
	public class ThreadLogin extends Thread {
		@Override
		public void run() {
			try {
				// The check waits two seconds before connecting; sleep pauses the thread running
				// this method.
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MailGet mailGet = new MailGet();
			// Message 0 means the credentials connected and 1 means they did not.
			if (mailGet.canConnect(_usermail, _password)) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * the dialog and start activities.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			// The account is saved before MailListActivity starts, so the Restore current-account
			// fields are already set when it opens.
			case 0:
				mpDialog.dismiss();
				save(_usermail, _password);
				intent.setClass(MailApplicationActivity.this,
						MailListActivity.class);
				startActivity(intent);
				finish();
				break;
			// Any result other than 0 keeps the form open for another attempt.
			default:
				mpDialog.dismiss();
				Toast.makeText(MailApplicationActivity.this, "请检查邮箱和密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
