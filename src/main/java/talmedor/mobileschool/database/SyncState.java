/*
 * Sync state tag carried by the database model rows, such as ScheduleItem.syncState.
 */
package talmedor.mobileschool.database;

/**
 * 同步状态：新取得的项目为defaultState，从数据库读出的为STORED，合并时配对成功的为UNCHANGED
 */
public enum SyncState {
	defaultState, STORED, UNCHANGED
}
