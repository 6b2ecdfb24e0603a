/*
 * Background load for the calendar. When a refresh is requested, it logs in with the stored
 * credentials, clears two cached tables if the user has stored records, and syncs terms. It then
 * syncs schedules for the activity's startDate to endDate range and posts the outcome to the UI
 * thread.
 */
package talmedor.mobileschool.schedule.view;

import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.model.ScheduleSync;

final class RefreshThread extends Thread {	
	final MainActivity activity;
	private final boolean refreshRequested;
	
	RefreshThread(MainActivity activity, boolean refreshRequested) {
		this.activity = activity;
		this.refreshRequested = refreshRequested;
	}
	
	@Override
	public final void run() {
		boolean result = true;
		// A login failure adds a message and skips the date sync; the false result also stops the
		// redraw.
		if (refreshRequested) {
			ScheduleSync sync = activity.scheduleService;
			if (sync.sessionManager.login(sync.userName, sync.password)) {
				MobileSchoolStore store = new MobileSchoolStore(sync.context);
				// clear the cached tables
				if (store.countUserRecords(sync.userName) > 0) {
					store.clearTable("table_s");
					store.clearTable("table_u");
				}
				store.close();
				sync.syncTerms();
			} else {
				sync.messages.addItem("登录失败，请先检查用户名和密码是否有误!");
				result = false;
			}
		}
		if (result) {
			// get from the startdate to the enddate
			String startString = MainActivity
			.formatDate((activity.startDate).getTime());
			String endString = MainActivity
			.formatDate((activity.endDate).getTime());
			// The boolean from syncDates decides whether the cells are redrawn.
			result =  activity.scheduleService.syncDates(startString, endString);
		}
		// Views may only be touched on the UI thread, so the redraw is posted through
		// runOnUiThread, even after a failure.
		activity.runOnUiThread(new RefreshRunnable(this, result));	
	}
}
