/*
 * Checks for new mail each time the service is started and posts a notification when some has
 * arrived. onCreate runs initNotifiManager, which opens the "user" preferences and builds the one
 * reusable Notification. onStart launches PollingThread, which builds a MailGet from getData,
 * reads the new-mail count and calls showNotification when that count is nonzero. A
 * MessagingException only gets its stack trace printed, so a failed poll shows nothing.
 */
package talmedor.mobileschool.email;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.HashMap;

import javax.mail.MessagingException;

import talmedor.mobileschool.R;

public class PollingService extends Service {
	MailGet mailGet;
	int count = 0;
	private NotificationManager mManager;
	private Notification mNotification;
	public static final String ACTION = "talmedor.mobileschool.email.PollingService";
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate() {
		initNotifiManager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		new PollingThread(this).start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Always reads account slot 0, whatever CURRENT_ID is; keys that are missing give null values.
	 */
	final HashMap<String, String> getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		String usermail = sharedPreferences.getString("usermail0", null);
		String password = sharedPreferences.getString("password0", null);
		String host = sharedPreferences.getString("host0", null);
		map.put(Restore.USERMAIL, usermail);
		map.put(Restore.PASSWORD, password);
		map.put(Restore.HOST, host);
		return map;
	}

	static class PollingThread extends Thread {
		final PollingService service;

		PollingThread(final PollingService service) {
			this.service = service;
		}

		@Override
		public void run() {
			System.out.println("Polling...");
			try {
				this.service.mailGet = new MailGet(this.service.getData());
				this.service.count = this.service.mailGet.getNewMailNum();
				System.out.println(this.service.count);
				if (this.service.count != 0) {
					this.service.showNotification(this.service.count);
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
	}

	private void initNotifiManager() {
		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.newmail;
		mNotification.tickerText = "新邮件到了";
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.ledARGB = Color.GREEN;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
	}

	final void showNotification(int count) {
		Restore.FLAG_SOUND = sharedPreferences.getBoolean(Restore.SOUND, false);
		Restore.FLAG_SHOCK = sharedPreferences.getBoolean(Restore.SHOCK, false);
		// Both flags give vibration and sound, one flag gives just that effect, and neither gives
		// default lights only.
		if (Restore.FLAG_SOUND && Restore.FLAG_SHOCK) {
			mNotification.defaults = Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_SOUND;
		} else {
			if (Restore.FLAG_SOUND) {
				mNotification.defaults = Notification.DEFAULT_SOUND;
			} else {
				if (Restore.FLAG_SHOCK) {
					mNotification.defaults = Notification.DEFAULT_VIBRATE;
				} else {
					mNotification.defaults = Notification.DEFAULT_LIGHTS;
				}
			}
		}
		mNotification.when = System.currentTimeMillis();
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.mail_polling);
		remoteView.setImageViewResource(R.id.image, R.drawable.newmail);
		remoteView.setTextViewText(R.id.title, getData().get(Restore.USERMAIL));
		remoteView.setTextViewText(R.id.text, "收到" + count + "封新邮件");
		mNotification.contentView = remoteView;
		Intent i = new Intent(this, MailListActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when a Service starts an activity; CLEAR_TASK opens
		// MailListActivity in a fresh task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		mNotification.contentIntent = pi;
		// Notification id 0 is reused, so each new count replaces the earlier notice.
		mManager.notify(0, mNotification);
	}
}
