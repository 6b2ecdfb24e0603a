/*
 * Runs the background fetch loop. Each start reads the interval and auto-connect settings; when
 * auto-connect is on, it posts FetchRunnable, which launches a FetchMessagesTask and reposts
 * itself every interval minutes. When auto-connect is off the service stops itself. On destroy it
 * cancels the pending run and frees all fetch slots.
 */
package talmedor.mobileschool.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class ClientService extends Service {

	private final String logTag = "mobileschoolclientService";
	/**
	 * Minutes between fetches, read from the "Settings" preferences on each start; the default is
	 * 60.
	 */
	int interval;
	boolean autoConnect;

	FetchMessagesTask fetchTask;
	String networkType;

	Handler handler;
	MyApplication application;
	Runnable fetchRunnable;

	public ClientService() {
		handler  = new Handler();
		fetchRunnable = new FetchRunnable(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (MyApplication)getApplication();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.releaseAll();
		handler.removeCallbacks(fetchRunnable);
	}

	@Override
	public int onStartCommand(Intent intent,int flags, int startId) {
		onStart(intent,startId);
		// START_STICKY asks the system to recreate the service after it is killed, so polling
		// resumes.
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(logTag, "Received start id " + startId + ": " + intent);
		super.onStart(intent, startId);

		SharedPreferences mPrefs = getSharedPreferences(
				"Settings", MODE_PRIVATE);
		this.interval = mPrefs.getInt("INTERVAL_TIME", 60);
		this.autoConnect = mPrefs.getBoolean("IS_AUTO_CONNECT", false);
		
		if (this.autoConnect) {

			boolean alreadyRunning = false;
			ActivityManager activityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager
					.getRunningServices(30);

			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(
						"ClientService")) {
					alreadyRunning = true;
					break;
				}
			}
			if (alreadyRunning == false) {
				// Removing before posting keeps only one pending run, even when the service is
				// started repeatedly.
				this.handler.removeCallbacks(this.fetchRunnable);
				this.handler.post(this.fetchRunnable);
			}
		} else {

			this.stopSelf();
		}
	}

}
