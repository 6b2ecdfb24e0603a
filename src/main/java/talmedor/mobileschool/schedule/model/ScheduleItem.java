/*
 * Data row for one lesson of table_s. All fields are public and are set directly by whoever reads
 * or merges rows.
 */
package talmedor.mobileschool.schedule.model;

import talmedor.mobileschool.database.SyncState;

/**
 * table_s 中的一节课，c1..c14 依次存 idType 到 remark：身份类型，用户ID，学期代码，日期(yyyy-MM-dd)，
 * 课程，教师，开始时间，结束时间，节次，教室，星期，周次，班级，备注
 */
public final class ScheduleItem {

    public int id;
    public String idType;
    public String userId;
    public String termCode;
    public String date;
    public String course;
    public String teacher;
    public String startTime;
    public String endTime;
    public String lesson;
    public String room;
    public String weekday;
    public String week;
    public String className;
    public String remark;
    /**
     * Not one of the c1..c14 columns; it only marks the row while syncing.
     */
    public SyncState syncState;
}
