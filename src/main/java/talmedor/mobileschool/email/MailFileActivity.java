/*
 * File picker for mail attachments that starts at the external storage root. Tapping a folder
 * lists its contents, and tapping a file stores it in Restore.ATTACH and closes the screen. show()
 * replaces dir and files together, so the click handler's position always indexes the same sorted
 * array the list displays. Back climbs one level at a time and closes the screen only at the root.
 */
package talmedor.mobileschool.email;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import talmedor.mobileschool.R;

// 选择附件：浏览存储卡，点击文件设为Restore.ATTACH，返回键回到上级目录
public class MailFileActivity extends Activity {
	private File root;
	private File dir;
	private File[] files;
	private TextView path;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_file);
		getActionBar().setTitle("添加附件");
		path = (TextView) findViewById(R.id.text);
		listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (files[position].isDirectory()) {
					show(files[position]);
				} else {
					Restore.ATTACH = files[position];
					finish();
				}
			}
		});
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	void show(File folder) {
		dir = folder;
		files = dir.listFiles();
		// listFiles returns null for a folder that can't be read, so an empty list is shown
		// instead of failing on the null.
		if (files == null)
			files = new File[0];
		// Sorting happens before the names are built, so names[i] and files[i] stay aligned with
		// the list positions.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
		path.setText(dir.getAbsolutePath());
		listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		// Comparing with root keeps back from ever walking above external storage; at the root the
		// default back behaviour closes the screen.
		if (dir.equals(root))
			super.onBackPressed();
		else
			show(dir.getParentFile());
	}
}
