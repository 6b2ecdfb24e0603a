/*
 * Shows one mail message. onCreate fills the sender, subject and time from Restore fields, sets up
 * the WebView and a loading row, and then starts mThread. That thread loads the message through
 * MailGet, stores it in Restore for reply and forward, marks it read, and posts a code to
 * mHandler. Code 0 renders the body and the attachment entry, code 1 shows an error toast, and
 * code 2 (after a delete) reopens the mail list. The menu leads to reply, forward, or a delete
 * confirmation that runs on its own thread.
 */
package talmedor.mobileschool.email;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.mail.MessagingException;

import talmedor.mobileschool.R;

//邮件详细显示的Activity
/*extends Activity 是继承了Activity 这个类*/
public class MailDetailActivity extends Activity {

	private WebView webview;
	private String bodyText;
	private TableRow attach;
	private TextView from;
	private TextView theme;
	private TextView time;
	LinearLayout mLoadLayout1;
	private final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Created inside InitialWeb on the worker thread, and mThread then calls closeFolder on that
	 * same instance, so InitialWeb must finish first.
	 */
	MailGet mailGet;

	/**
	 * Waits two seconds, then loads the message off the UI thread. An interrupt during the wait is
	 * only printed, and loading still runs. It reports 0 only when closeFolder() returns true. A
	 * false result or any caught exception reports 1.
	 */
	Thread mThread = new Thread(new Runnable() {
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				InitialWeb();
				if (mailGet.closeFolder())
					mHandler.sendEmptyMessage(0);
				else
					mHandler.sendEmptyMessage(1);
			} catch (UnsupportedEncodingException e) {
				mHandler.sendEmptyMessage(1);
				e.printStackTrace();
			} catch (MessagingException e) {
				mHandler.sendEmptyMessage(1);
				e.printStackTrace();
			} catch (IOException e) {
				mHandler.sendEmptyMessage(1);
				e.printStackTrace();
			}
		}
	});

	/**
	 * Built during construction on the main thread, so handleMessage runs there; the worker
	 * threads send codes 0, 1 and 2 here because views may only be changed on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Codes 0 and 1 both hide the loading row, so the spinner goes away whatever the
				// result.
				mLoadLayout1.setVisibility(View.GONE);
				setWeb();
				break;
			case 1:
				mLoadLayout1.setVisibility(View.GONE);
				Toast.makeText(MailDetailActivity.this, "暂时无法连接服务器",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Closes the list held in MailRecListActivity.instance, starts a fresh list, and leaves
				// this screen.
				MailRecListActivity.instance.finish();
				Intent i = new Intent(MailDetailActivity.this,
						MailRecListActivity.class);
				startActivity(i);
				finish();
				break;
			}
		}
	};

	public void IniActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("邮件内容");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar
				.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.list));
	}

	// 相当于初始化，定义了bodyText
	public void InitialWeb() throws MessagingException, IOException {
		// 接收要显示的邮件信息
		mailGet = new MailGet(Restore.getUser());
		// Restore.CURRENT_EMAIL is the message number used for every MailGet call in this method.
		mailGet.getAttachName(mailGet.getMessage(Restore.CURRENT_EMAIL));

		// The same fetched message is stored in both ZHUANFA and REPLY, so the reply and forward
		// paths read the one object.
		Restore.ZHUANFA = Restore.REPLY = mailGet
				.getMessage(Restore.CURRENT_EMAIL);
		// bodyText is written here on the worker thread and read only in setWeb, which runs after
		// code 0 arrives, and code 0 is sent only after this method returns.
		bodyText = mailGet.setMsg(Restore.CURRENT_EMAIL).getText();
		// 修改为已读
		mailGet.setRead(Restore.CURRENT_EMAIL);
	}

	// 删除确认对话框
	protected void del_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除邮件？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delete();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	public void delete(){
		// 将当前邮件移到垃圾箱
		new Thread(new Runnable(){
			public void run(){
				MailManager mCurrentManager = new MailManager(Restore.getUser());
				// MailManager takes an array of message numbers; here it holds only the current
				// message.
				int[] curr={Restore.CURRENT_EMAIL};
				if (mCurrentManager.Connect()) {
					// 垃圾箱中的邮件直接删除
					if (Restore.CURRENT_FOLDER.equals(MailGet.lajixiang))
						mCurrentManager.deleteMessage(curr, Restore.CURRENT_FOLDER);
					else
						mCurrentManager.moveMessage(curr,Restore.CURRENT_FOLDER,MailGet.lajixiang);
					// Set only when Connect succeeds. A failed connect sends 1, which leaves this
					// screen open with a toast.
					Restore.FLAG_DELETE=true;
					mHandler.sendEmptyMessage(2);
				} else{
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_detail);
		// 设置数据
		Restore.ATTACH_NAME = new Vector<String>();

		from = (TextView) findViewById(R.id.from);
		from.setText(Restore.CURRENT_FROM);

		theme = (TextView) findViewById(R.id.theme);
		theme.setText(
				Restore.CURRENT_THEME);

		time = (TextView) findViewById(R.id.time);
		time.setText(
				Restore.CURRENT_TIME);

		attach = (TableRow) findViewById(R.id.tablerow2);

		webview = (WebView) this.findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		// 按屏幕密度设置默认缩放
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 240 dpi screen equals DENSITY_HIGH and picks FAR. A density that matches none of the
		// three, such as 320, leaves the WebView's default zoom unchanged.
		int density = dm.densityDpi;
		if (density == DisplayMetrics.DENSITY_LOW)// densityDpi = 120 120dpi代表一英寸的压缩成120个像素
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // WebSettings.ZoomDensity.CLOSE 近
		else if (density == DisplayMetrics.DENSITY_MEDIUM)
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // WebSettings.ZoomDensity.MEDIUM 中
		else if (density == DisplayMetrics.DENSITY_HIGH)
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // WebSettings.ZoomDensity.FAR 远

		// 设置自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 邮件正文不可信，不执行其中的JavaScript
		webSettings.setJavaScriptEnabled(false);
		// 设置多点缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		IniActionBar();
		// 加载提示布局
		// The progress bar and tip go into the layout's loademail container. It stays visible
		// until the handler receives 0 or 1.
		mLoadLayout1 = (LinearLayout) findViewById(R.id.loademail);
		mLoadLayout1.setMinimumHeight(60);
		mLoadLayout1.setGravity(Gravity.CENTER);
		mLoadLayout1.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		mLoadLayout1.addView(progressBar, mProgressBarLayoutParams);

		// 提示信息
		TextView tipTextView = new TextView(this);
		tipTextView.setText("邮件加载中...");
		mLoadLayout1.addView(tipTextView, mTipContentLayoutParams);
		mLoadLayout1.setVisibility(View.VISIBLE);

		// Started last because the handler touches mLoadLayout1, which must be assigned first; a
		// Thread can be started only once, and each activity instance has its own.
		mThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The items share id 0, so onMenuItemSelected tells them apart by title. Titles here must
		// match the strings compared there.
		MenuItem reply = menu.add(0, 0, 0, "回复");
		reply.setTitle("回复");
		menu.add(0, 0, 0, "转发");
		MenuItem del = menu.add(0, 0, 0, "删除");
		del.setTitle("删除");
		reply.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		del.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The toast shows the chosen title for every item, before the title is matched.
		Toast.makeText(MailDetailActivity.this, item.getTitle(),

		Toast.LENGTH_SHORT).show();
		if (item.getTitle().equals("回复"))
			reply();
		else if (item.getTitle().equals("转发"))
			zhuanfa();
		else if (item.getTitle().equals("删除"))
			del_dialog();

		return true;

	}

	// 回复调用的跳转
	public void reply() {
		Intent i = new Intent();
		i.setClass(MailDetailActivity.this, MailSendActivity.class);
		// reply and zhuanfa differ only in this "send" extra, "reply" or "zhuanfa".
		i.putExtra("send", "reply");
		startActivity(i);
	}

	// 设置WEB和附件
	public void setWeb() {
		// 有附件时显示附件入口
		if (Restore.ATTACH_NAME.size() != 0) {
			attach.setVisibility(View.VISIBLE);
			attach.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent();
					i.setClass(MailDetailActivity.this, MailAttachListActivity.class);
					startActivity(i);
				}
			});

		}// end if

		// 显示文本
		webview.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
	}// end setWeb

	// 转发调用的跳转
	public void zhuanfa() {
		Intent i = new Intent();
		i.setClass(MailDetailActivity.this, MailSendActivity.class);
		i.putExtra("send", "zhuanfa");
		startActivity(i);
	}

}// end
