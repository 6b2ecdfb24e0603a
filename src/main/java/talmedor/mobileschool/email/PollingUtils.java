/*
 * Schedules and cancels repeated starts of a service through AlarmManager. Stopping works only if
 * the stop call passes the same class and action as the start call.
 */
package talmedor.mobileschool.email;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {
	private static Context con;

	// 开启轮询服务
	public static void startPollingService(Context context, int seconds,
			Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME fires the first time right away and does not wake a sleeping device.
		// seconds * 1000 is int arithmetic and overflows above about 2,147,483 seconds.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), seconds * 1000,
				PendingIntent.getService(context, 0,
						new Intent(context, cls).setAction(action),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

	// 关闭轮询服务
	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context, cls);
		myIntent.setAction(action);
		// Rebuilds a PendingIntent with the same request code, component and action, which makes
		// it match the scheduled one for cancel.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}
}
