/*
 * Shows one mail folder as a list, newest message first, and loads it in growing batches off the
 * main thread. A background Runnable builds a MailGet and a MyAdapter, then posts to mHandler,
 * which runs setList on the main thread. Scrolling onto the footer sets bottom and reruns the
 * loader, which rebuilds every row up to the new limit. Row selections live in the adapter and
 * drive delete, select-all and invert. Tapping a row stores its fields in Restore's static fields
 * and opens the detail or compose screen.
 */
package talmedor.mobileschool.email;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;

/**
 * Lists the messages of the folder named by Restore.CURRENT_FOLDER, newest first, in batches of
 * show_inc rows. Scrolling onto the footer loads the next batch.
 */
public class MailRecListActivity extends FragmentActivity implements
		OnScrollListener {
	/**
	 * Created only when bottom is 0, so later batches reuse the same message count and a delete
	 * gets a fresh one.
	 */
	MailGet mailGet;
	LinearLayout mLoadLayout1;
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Scroll positions recorded by onScroll; visibleLastIndex triggers paging and next_firstItem
	 * restores the position after the adapter is replaced.
	 */
	private int visibleLastIndex = 0;
	private int visibleFirstItem = 0;
	private int next_firstItem = 0;
	private int visibleItemCount;

	/**
	 * Batch size used by getData; show_num only seeds pres_email.
	 */
	private int show_num = 14;
	private int show_inc = 14;
	/**
	 * Number of rows already shown when the next load starts; 0 means a fresh load.
	 */
	int bottom = 0;
	/**
	 * Number of rows the current adapter holds, which is also the footer's list position.
	 */
	int pres_email = show_num;

	/**
	 * Read state per row, rebuilt by each getData call and read by the adapter that call feeds.
	 */
	static boolean[] flag_read;
	static Activity instance;
	private LinearLayout mLoadLayout2;
	private Thread deleteThread;
	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Builds the adapter off the main thread after a 2 s pause. It posts 0 on success or 1 on
	 * MessagingException. It is only ever run as a plain Runnable on a new Thread, because a
	 * Thread that has ended drops its Runnable.
	 */
	Thread mThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				InitialList();
			} catch (MessagingException | IOException e) {
				mHandler.sendEmptyMessage(1);
				e.printStackTrace();
			}
		}
	});
	/**
	 * Handler created with the activity on the main thread, so its cases can touch views: 0 shows
	 * the new adapter, 1 reports a connection failure and 2 a failed delete.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadLayout1.setVisibility(View.GONE);
				setList();
				break;
			case 1:
				mLoadLayout1.setVisibility(View.GONE);
				Toast.makeText(MailRecListActivity.this, "暂时无法连接服务器",
						Toast.LENGTH_SHORT).show();
				return;
			case 2:
				mLoadLayout1.setVisibility(View.GONE);
				Toast.makeText(MailRecListActivity.this, "删除失败!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};

	/**
	 * Runs on a worker thread; every call replaces the adapter, so all check boxes return to
	 * unchecked after paging or deleting.
	 */
	final void InitialList() throws MessagingException, IOException {
		if (bottom == 0) {
			mailGet = new MailGet(Restore.getUser());
		}
		adapter = new MyAdapter(MailRecListActivity.this, getData(),
				R.layout.mail_rec_list_text_item, new String[] {
						"check_email", "text_from", "text_theme", "text_time" },
				new int[] { R.id.check_email, R.id.text_from, R.id.text_theme,
						R.id.text_time });
		adapter.initcheckbox();
		mHandler.sendEmptyMessage(0);
	}

	private void jump_to_send() {
		Intent it = new Intent();
		it.setClass(MailRecListActivity.this, MailSendActivity.class);
		startActivity(it);
	}

	/**
	 * Titles the action bar from the current folder via folderTitle.
	 */
	public void IniActionBar() {
		ActionBar actionbar = getActionBar();
		actionbar.setTitle(folderTitle(Restore.CURRENT_FOLDER));
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list));
	}

	/**
	 * Asks for confirmation; only the positive button reaches delete.
	 */
	protected void del_dialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除邮件？");
		builder.setTitle("提示");

		builder.setPositiveButton("是", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MailRecListActivity.this.delete();

			}
		});

		builder.setNegativeButton("否", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Turns the checked rows into message numbers and hands them to a worker thread. Example: 30
	 * messages with rows 0 and 2 checked give {29, 27}.
	 */
	public void delete() {
		if (adapter == null)
			return;
		// First pass sizes the array so it holds exactly the checked rows.
		int selected_sum = 0;
		for (int i = 0; i < adapter.isSelected.size(); i++) {
			if (adapter.isSelected.get(i)) {
				selected_sum++;
			}
		}

		final int selected_item[] = new int[selected_sum];
		int temp = 0;
		for (int i = 0; i < adapter.isSelected.size(); i++) {
			if (adapter.isSelected.get(i)) {
				// list positions run newest first, message numbers oldest first
				selected_item[temp++] = MailRecListActivity.this.mailGet
						.getEmailNum() - i - 1;
			}
		}

		// The network work and the list rebuild both stay off the main thread; results come back
		// through mHandler.
		deleteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					MailManager manager = new MailManager(Restore.getUser());
					if (manager.Connect()) {
						// Messages in drafts or trash are deleted outright; in any other folder
						// they are moved to trash.
						if (Restore.CURRENT_FOLDER.equals(MailGet.caogaoxiang)
								|| Restore.CURRENT_FOLDER
										.equals(MailGet.lajixiang))
							manager.deleteMessage(selected_item,
									Restore.CURRENT_FOLDER);
						else
							manager.moveMessage(selected_item, Restore.CURRENT_FOLDER,
									MailGet.lajixiang);
						// Resetting bottom makes InitialList open a new MailGet and show only the
						// first batch of the changed folder.
						bottom = 0;
						InitialList();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(2);
						return;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(2);

				} catch (UnsupportedEncodingException e) {
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (MessagingException e) {
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		});
		deleteThread.start();
	}

	/**
	 * Inverts every row's check state, then redraws so visible check boxes follow the map.
	 */
	public void fan_xuan() {
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			boolean b = adapter.isSelected.get(i);
			adapter.isSelected.put(i, !b);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds one map per row from message 0 up to pres_email, reusing earlier rows rather than
	 * appending. Example: bottom 14, show_inc 14 and 30 messages give pres_email 28 and 28 rows;
	 * the next call gives 30.
	 */
	public List<HashMap<String, Object>> getData() throws MessagingException, IOException {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		pres_email = bottom + show_inc > mailGet.getEmailNum() ? mailGet
				.getEmailNum() : bottom + show_inc;
		// In drafts the body of each row is kept by list position so the compose screen can reopen
		// it.
		if (Restore.CURRENT_FOLDER.equals(MailGet.caogaoxiang))
			Restore.TEMP_BODYTEXT = new String[pres_email];
		flag_read = new boolean[pres_email];
		for (int i = 0; i < pres_email; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Row i maps to the message counted back from the newest; with 30 messages row 0 is
			// message 29.
			int index = mailGet.getEmailNum() - i - 1;
			map.put("check_email", "");
			if (!(Restore.CURRENT_FOLDER.equals(MailGet.caogaoxiang))) {
				String textfrom = mailGet.setMsg(index).getFrom();
				String show_subject = mailGet.setMsg(index).getSubject();
				String show_date = mailGet.setMsg(index).getSendDate();
				flag_read[i] = mailGet.setMsg(index).isRead();
				// Missing subject or date gets placeholder text so the row never shows null.
				if (show_subject == null)
					show_subject = "无主题";
				if (show_date == null)
					show_date = "时间不详详";
				map.put("text_from", textfrom);
				map.put("text_theme", show_subject);
				map.put("text_time", show_date);

			} else {
				// Drafts show the recipient in the sender column, with placeholders for an empty
				// recipient, subject or date.
				if (mailGet.setMsg(index).getSendTo() == null
						|| mailGet.setMsg(index).getSendTo().length() == 0)
					map.put("text_from", "无收件人");
				else
					map.put("text_from", mailGet.setMsg(index).getSendTo());
				if (mailGet.setMsg(index).getSubject() == null)
					map.put("text_theme", "无主题");
				else
					map.put("text_theme", mailGet.setMsg(index).getSubject());
				if (mailGet.setMsg(index).getSendDate() == null)
					map.put("text_time", "未填写");
				else
					map.put("text_time", mailGet.setMsg(index).getSendDate());

				Restore.TEMP_BODYTEXT[i] = mailGet.setMsg(index).getText();

			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Any folder that matches none of the three named ones gets the trash title.
	 */
	String folderTitle(String folder) {
		if (folder.equals(MailGet.shoujianxiang)) {
			folder = "收件箱";
		} else if (folder.equals(MailGet.caogaoxiang)) {
			folder = "草稿箱";
		} else if (folder.equals(MailGet.yifasong)) {
			folder = "已发送";
		} else
			folder = "垃圾箱";
		return folder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept statically so code outside this class can reach the running activity.
		instance = this;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mail_rec_list);
		getActionBar();
		getSharedPreferences("user", MODE_PRIVATE);

		IniActionBar();
		// The layout's view covers the first load; mLoadLayout2 is the footer for later batches.
		mLoadLayout1 = (LinearLayout) findViewById(R.id.loademail);
		mLoadLayout1.setMinimumHeight(60);
		mLoadLayout1.setGravity(Gravity.CENTER);
		mLoadLayout1.setOrientation(LinearLayout.HORIZONTAL);

		// Footer view shown under the last row while more messages remain; setList removes it once
		// everything is loaded.
		mLoadLayout2 = new LinearLayout(this);
		mLoadLayout2.setMinimumHeight(60);
		mLoadLayout2.setGravity(Gravity.CENTER);
		mLoadLayout2.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar mProgress1 = new ProgressBar(this);
		mProgress1.setPadding(0, 0, 15, 0);
		ProgressBar mProgress2 = new ProgressBar(this);
		mProgress2.setPadding(0, 0, 15, 0);

		mLoadLayout1.addView(mProgress1, mProgressBarLayoutParams);
		mLoadLayout2.addView(mProgress2, mProgressBarLayoutParams);
		TextView mTipTextView1 = new TextView(this);
		mTipTextView1.setText("邮件加载中...");
		TextView mTipTextView2 = new TextView(this);
		mTipTextView2.setText("邮件加载中...");
		mLoadLayout1.addView(mTipTextView1, mTipContentLayoutParams);
		mLoadLayout2.addView(mTipTextView2, mTipContentLayoutParams);

		mLoadLayout1.setVisibility(View.VISIBLE);
		this.listview = (ListView) this.findViewById(R.id.email_list);
		listview.addFooterView(mLoadLayout2);
		listview.setOnScrollListener(this);
		// Starts the first load; bottom is still 0 here, so InitialList opens the MailGet.
		new Thread(mThread).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds the compose item in code; the remaining items come from the menu resource.
		MenuItem m = menu.add(0, 0, 0, "写邮件");
		m.setIcon(android.R.drawable.ic_menu_edit);
		m.setTitle("写邮件");
		m.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		getMenuInflater().inflate(R.menu.mail_rec_list_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
		if (item.getTitle().equals("写邮件")) {
			jump_to_send();
		} else if (item.getTitle().equals("全选")) {
			select_all();
		} else if (item.getTitle().equals("删除")) {
			del_dialog();
		} else if (item.getTitle().equals("反选")) {
			fan_xuan();
		} else if (item.getTitle().equals("退出")) {
			quit();

		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		this.visibleFirstItem = firstVisibleItem;
		// One past the first visible row, used by setList to put the view back near where the user
		// was.
		next_firstItem = firstVisibleItem + 1;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null)
			return;
		int itemsLastIndex = adapter.getCount();
		// the footer sits right after the last item: load the next batch
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			// The next batch starts after every row now shown.
			bottom = adapter.getCount();
			// Runs mThread's body on a new thread, as onCreate does.
			new Thread(mThread).start();
		}
	}

	/**
	 * On confirm, returns result code 1 with the exit code extra and closes the activity.
	 */
	protected void quit() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("exitflag", DeviceUtils.exitCode);
				MailRecListActivity.this.setResult(1, intent);
				MailRecListActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Checks every row and redraws the list.
	 */
	public void select_all() {

		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.isSelected.put(i, true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread after each load; setting a new adapter resets the scroll position,
	 * so paged loads jump to next_firstItem.
	 */
	public void setList() {
		// All messages are shown, so the footer is removed and paging stops.
		if (pres_email == mailGet.getEmailNum()) {
			listview.removeFooterView(mLoadLayout2);
		}
		if (bottom != 0) {
			listview.setAdapter(adapter);
			listview.setSelection(next_firstItem);
		} else
			listview.setAdapter(adapter);

		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The footer's position equals pres_email, so a long press on it does nothing.
				if (position == pres_email)
					return false;

				// Toggles both the visible check box and the map entry, so the state survives view
				// reuse.
				CheckBox ck = (CheckBox) itemView.findViewById(R.id.check_email);
				boolean temp = adapter.isSelected.get(position);
				System.out.println(position);
				ck.setChecked(!temp);
				adapter.isSelected.put(position, !temp);
				return true;
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (position == pres_email)
					return;
				TextView fromView = (TextView) itemView.findViewById(R.id.text_from);
				TextView timeView = (TextView) itemView.findViewById(R.id.text_time);
				TextView themeView = (TextView) itemView.findViewById(R.id.text_theme);

				Restore.CURRENT_FROM = fromView.getText().toString();
				Restore.CURRENT_TIME = timeView.getText().toString();
				Restore.CURRENT_THEME = themeView.getText().toString();
				// Converts the list position back to a message number the same way getData does.
				Restore.CURRENT_EMAIL = mailGet.getEmailNum() - position - 1;

				if (!(Restore.CURRENT_FOLDER.equals(MailGet.caogaoxiang))) {
					Intent it = new Intent();
					it.setClass(MailRecListActivity.this,
							MailDetailActivity.class);
					startActivity(it);
				} else {
					Intent it = new Intent();
					// Drafts reopen in the compose screen; the position indexes into the saved
					// TEMP_BODYTEXT array.
					it.putExtra("caogao", true);
					it.putExtra("bodytext_item", position);
					it.setClass(MailRecListActivity.this,
							MailSendActivity.class);
					startActivity(it);
				}
			}
		});
	}

	/**
	 * Row check states live in each adapter's isSelected map, keyed by position, and the read flags
	 * in the flag_read array of its getData. Each initcheckbox call replaces the map.
	 */
	public static class MyAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater inflater = null;
		private List<HashMap<String, Object>> list = null;
		private String[] keyString = null;
		private String itemString = null;
		private int[] idValue = null;
		public HashMap<Integer, Boolean> isSelected;
		/**
		 * Copied when the adapter is built; getData runs before the constructor, so it holds that
		 * load's array.
		 */
		private boolean[] flag_read = MailRecListActivity.flag_read;

		int pos;

		public MyAdapter(Context context, List<HashMap<String, Object>> list,
				int layoutID, String[] key, int[] id) {

			this.context = context;
			this.list = list;
			keyString = new String[key.length];
			idValue = new int[id.length];
			System.arraycopy(key, 0, keyString, 0, key.length);
			System.arraycopy(id, 0, idValue, 0, id.length);
			inflater = LayoutInflater.from(context);
			// Every row starts unchecked, with one map entry per list row.
			initcheckbox();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder, so every field, including check state and
		 * colour, must be set each time.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			HashMap<String, Object> mapItem = list.get(position);
			if (mapItem != null) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = this.inflater.inflate(
							R.layout.mail_rec_list_text_item, null);
					holder.from = (TextView) convertView
							.findViewById(R.id.text_from);
					holder.time = (TextView) convertView
							.findViewById(R.id.text_time);
					holder.theme = (TextView) convertView
							.findViewById(R.id.text_theme);
					holder.cb = (CheckBox) convertView
							.findViewById(R.id.check_email);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (convertView != null) {
					// Text comes from keys 1 to 3 in the order InitialList passes them; key 0
					// holds no text.
					itemString = (String) mapItem.get(keyString[1]);

					holder.from.setText(itemString);
					itemString = (String) mapItem.get(keyString[2]);
					holder.theme.setText(itemString);
					itemString = (String) mapItem.get(keyString[3]);
					holder.time.setText(itemString);
					// The check box is set from the map rather than kept in the view, because
					// recycled views belong to other positions.
					holder.cb.setChecked(isSelected.get(position));

					// Unread rows are black and read rows grey.
					if (!flag_read[position]) {
						holder.from.setTextColor(Color.BLACK);
						holder.theme.setTextColor(Color.BLACK);
						holder.time.setTextColor(Color.BLACK);
					} else {
						holder.from.setTextColor(Color.parseColor("#7B7B7B"));
						holder.theme.setTextColor(Color.parseColor("#7B7B7B"));
						holder.time.setTextColor(Color.parseColor("#7B7B7B"));
					}
				}
			}
			return convertView;
		}

		/**
		 * Replaces the map, which clears any earlier selection.
		 */
		public void initcheckbox() {

			isSelected = new HashMap<Integer, Boolean>();

			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}

		}

		/**
		 * Caches the row's child views so getView skips repeated lookups.
		 */
		public static class ViewHolder {
			public TextView from = null;
			public TextView theme = null;
			public TextView time = null;
			public CheckBox cb = null;
		}

	}
}
