package talmedor.mobileschool.schedule.model;

import talmedor.mobileschool.database.SyncState;

/**
 * table_s 中的一节课：column1 身份类型，column2 用户ID，column3 学期代码，date 日期(yyyy-MM-dd)，
 * column5 课程，column6 教师，column7 开始时间，column8 结束时间，column9 节次，column10 教室，
 * column11 星期，column12 周次，column13 班级，column14 备注
 */
public final class ScheduleItem {

    public int id;
    public String column1;
    public String column2;
    public String column3;
    public String date;
    public String column5;
    public String column6;
    public String column7;
    public String column8;
    public String column9;
    public String column10;
    public String column11;
    public String column12;
    public String column13;
    public String column14;
    public SyncState syncState;
}
