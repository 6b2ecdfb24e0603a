package talmedor.mobileschool.schedule.model;

import talmedor.mobileschool.database.SyncState;

/**
 * table_u 中的一条同步记录：c1..c4 标识记录（身份类型，用户ID，表 s、t 或 s2，学期代码），c5 更新时间，c6 有效天数
 */
public final class UserRecord {

    public int id;
    public String idType;
    public String userId;
    public String tableKey;
    public String termCode;
    public String updateTime;
    public String validDays;
    public SyncState syncState;
}
