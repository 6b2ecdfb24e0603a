/*
 * Keeps the local schedule and term tables in step with the server, and reads schedules back out
 * of them for display. Call setUser and assign messages before any other method: setUser
 * dereferences mode, and failures are appended to messages instead of being thrown. Each public
 * method opens its own MobileSchoolStore and closes it before returning. Schedule and term
 * downloads happen only when the store reports the matching record as expired.
 */
package talmedor.mobileschool.schedule.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import talmedor.mobileschool.common.DataManager;
import talmedor.mobileschool.database.MobileSchoolStore;

public final class ScheduleSync {
    private String mode;
    public String userName;
    public String password;
    public ItemList messages;
    public boolean isTeacher;

    public Context context;
    public DataManager sessionManager;

    public ScheduleSync(Context context) {
	this.context = context;
	this.sessionManager = DataManager.getInstance();

    }

    /**
     * Logs in, finds the term containing curDate, and only when that term's schedule record has
     * expired fetches the remote schedule and merges it with the stored one. Returns true only
     * when a non-empty remote list was merged. The refresh record is saved even when the list is
     * empty. An unknown term returns false without adding a message.
     */
    private boolean syncSchedule(String curDate) {
	boolean result = false;
	if (!this.sessionManager.login(this.userName, this.password)) {
	    this.messages.addItem("登录失败，请先检查用户名和密码是否有误!");
	    return false;
	}
	MobileSchoolStore mobileSchoolStore = new MobileSchoolStore(
		this.context);
	try {
	    List<ScheduleItem> storedScheduleList, scheduleList;

	    TermItem term = mobileSchoolStore.queryTermByDate(curDate);
	    if (term == null) {
		mobileSchoolStore.close();
		return false;
	    }
	    if (mobileSchoolStore.isExpired(this.mode,
		    this.userName, "s", term.code)) {
		Log.i("syncSchedule1", new Date().toString());
		scheduleList = this.sessionManager.getSchedules(this.mode,
			this.userName, curDate);
		if (scheduleList.size() > 0) {
		    Log.i("syncSchedule2", new Date().toString());

		    {

			storedScheduleList = mobileSchoolStore.querySchedule(
				mode, userName, term.code);
			Log.i("syncSchedule3", new Date().toString());
			mobileSchoolStore.syncSchedule(mode, userName, term.code,
				scheduleList, storedScheduleList);
			Log.i("syncSchedule4", new Date().toString());
			result = true;
		    }

		}

		mobileSchoolStore.saveUserRecord(mode, userName, "s", term.code,
			"1");
	    }
	    mobileSchoolStore.close();
	} catch (Exception e) {
	    mobileSchoolStore.close();
	    this.messages.addItem(e);
	}
	return result;
    }

    public final List<ScheduleItem> loadSchedule(String curDate) {
	List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
	try {
	    MobileSchoolStore mobileSchoolStore = new MobileSchoolStore(
		    this.context);

	    scheduleList = mobileSchoolStore.queryScheduleByDay(this.mode,
		    this.userName, curDate);
	    mobileSchoolStore.close();
	} catch (Exception e) {
	    this.messages.addItem(e);
	}
	return scheduleList;
    }

    public final void setUser(String mode, String userName, String password) {
	this.mode = mode;
	this.userName = userName;
	this.password = password;
	// Mode 1 marks a teacher, and ListActivity uses this to leave the teacher name out of each
	// row.
	this.isTeacher = this.mode.equals("1");
    }

    /**
     * Checks the terms containing both dates, and if either has expired, both dates are synced;
     * for example, an expired start term with a current end term still syncs both. Returns false
     * only on an exception, and the results of the individual syncs are ignored.
     */
    public final boolean syncDates(String startDate, String endDate) {
	boolean result = true;
	try {
	    MobileSchoolStore mobileSchoolStore = new MobileSchoolStore(
		    this.context);

	    TermItem term = mobileSchoolStore.queryTermByDate(startDate);
	    boolean needSync1 = false;
	    if (term != null) {
		needSync1 = mobileSchoolStore.isExpired(this.mode,
			this.userName, "s", term.code);
	    }
	    TermItem term1 = mobileSchoolStore.queryTermByDate(endDate);
	    boolean needSync2 = needSync1;
	    if (term1 != null && mobileSchoolStore.isExpired(this.mode,
		    this.userName, "s", term1.code)) {
		needSync2 = true;
	    }
	    mobileSchoolStore.close();
	    if (needSync2) {

		this.syncSchedule(startDate);
		this.syncSchedule(endDate);
	    }

	} catch (Exception e) {
	    this.messages.addItem(e);
	    result = false;
	}
	return result;
    }

    /**
     * The term-list record uses type t with an empty code; the saved mark is 30 when terms were
     * merged and 1 when the server returned none.
     */
    public final boolean syncTerms() {
	boolean result = false;
	List<TermItem> currentTerms;
	MobileSchoolStore mobileSchoolStore = new MobileSchoolStore(
		this.context);
	try {
	    if (mobileSchoolStore.isExpired(this.mode, this.userName, "t", "")) {
		currentTerms = this.sessionManager.getAllTerms();
		String mark = "1";
		if (currentTerms.size() > 0) {
		    mobileSchoolStore.syncTerms(currentTerms, mobileSchoolStore
			    .queryAllTerms());
		    mark = "30";
		    result = true;
		}
		mobileSchoolStore.saveUserRecord(this.mode, this.userName, "t",
			"", mark);

	    }
	} catch (Exception e) {
	    this.messages.addItem(e);
	} finally {
	    // The finally block closes the store on every path, including when the fetch or the merge
	    // throws.
	    mobileSchoolStore.close();
	}

	return result;
    }

    /**
     * Returns an empty map when the query throws.
     */
    public final HashMap<String, String> loadScheduleMap(String startDate,
	    String endDate) {
	HashMap<String, String> scheduleMap = new HashMap<String, String>();
	try {

	    MobileSchoolStore mobileSchoolStore = new MobileSchoolStore(
		    this.context);
	    scheduleMap = mobileSchoolStore.countScheduleByRange(this.mode,
		    this.userName, startDate, endDate);
	    mobileSchoolStore.close();
	} catch (Exception e) {
	    this.messages.addItem(e);
	}
	return scheduleMap;
    }
}
