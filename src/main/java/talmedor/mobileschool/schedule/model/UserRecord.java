package talmedor.mobileschool.schedule.model;

import talmedor.mobileschool.database.SyncState;

/**
 * table_u 中的一条同步记录：c1..c4 标识记录，c5 更新时间，c6 有效天数
 */
public final class UserRecord {

    public int id;
    public String column1;
    public String column2;
    public String column3;
    public String column4;
    public String updateTime;
    public String validDays;
    public SyncState syncState;
}
