/*
 * Lists the current mail's attachment names and saves a tapped one on a worker thread, then
 * reports the outcome back on the UI thread through a handler. The list shows Restore.ATTACH_NAME,
 * which MailGet.getAttachName appends to. The save reopens the mail folder for
 * Restore.CURRENT_EMAIL and writes the file under Restore.ATTACH_PATH.
 */
package talmedor.mobileschool.email;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import talmedor.mobileschool.R;

// 附件列表，点击附件将其保存到Restore.ATTACH_PATH
public class MailAttachListActivity extends Activity {
	private ListView listview;

	/**
	 * What 0 means is success, and any other value means failure. The worker thread sends the code
	 * here because toasts have to be shown from the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				Toast.makeText(MailAttachListActivity.this, "附件已保存到" + Restore.ATTACH_PATH,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(MailAttachListActivity.this, "附件保存失败",
						Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_attach_list);
		getActionBar().setTitle("附件");
		listview = (ListView) findViewById(R.id.list);
		listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, Restore.ATTACH_NAME));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes ATTACH_NAME directly because the adapter wraps that same
				// list.
				save(Restore.ATTACH_NAME.get(position));
			}
		});
	}

	// 重新打开当前邮件，保存附件
	void save(final String name) {
		// The IMAP login and the download run off the main thread, and each tap starts its own
		// thread and connection.
		new Thread(new Runnable() {
			public void run() {
				try {
					MailGet mail = new MailGet(Restore.getUser());
					boolean saved = mail.saveAttach(Restore.CURRENT_EMAIL, name, Restore.ATTACH_PATH);
					mail.closeFolder();
					// saveAttach returns false when no part carries that name, and that case shows
					// the same failure toast as an exception.
					mHandler.sendEmptyMessage(saved ? 0 : 1);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}
