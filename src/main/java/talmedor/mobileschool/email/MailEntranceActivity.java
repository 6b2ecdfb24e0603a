/*
 * Decides where mail starts. onCreate opens the "user" preferences and hands them to
 * Restore.IniData, then checkNew posts 0 when Restore.TOTAL_COUNT is zero and 1 otherwise. The
 * handler opens MailApplicationActivity for 0 or MailListActivity for any other code, and this
 * screen then finishes.
 */
package talmedor.mobileschool.email;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MailEntranceActivity extends Activity{

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				intent.setClass(MailEntranceActivity.this, MailApplicationActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				intent.setClass(MailEntranceActivity.this, MailListActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	public void checkNew(){

		if (Restore.TOTAL_COUNT==0){
			mHandler.sendEmptyMessage(0);
		
		}else {
			mHandler.sendEmptyMessage(1);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Runs before checkNew, so whatever it loads into Restore is in place before TOTAL_COUNT
		// is read.
		Restore.IniData(sharedPreferences, editor);
		
		checkNew();
	}

	
}
