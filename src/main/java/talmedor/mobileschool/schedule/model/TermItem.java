/*
 * Plain data holder for one term's record and its sync state, passed between the local store and
 * ScheduleSync.
 */
package talmedor.mobileschool.schedule.model;

import talmedor.mobileschool.database.SyncState;

public final class TermItem {

    public int id;
    public String code;
    public String title;
    public String location;
    public String remark;
    public String note;
    public int status;
    public String weekCount;
    public String startDate;
    public String endDate;
    public SyncState syncState;
}
