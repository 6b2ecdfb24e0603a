/*
 * Keeps one writable SQLite database opened through DatabaseHelper and gives the app typed reads
 * and writes over its tables: news listings and their article contents, subscribed websites and
 * programs, terms, schedule items, scores and per-user refresh records. The schedule, term, score
 * and user readers turn cursor rows into model objects marked STORED. The sync methods take a
 * freshly fetched list and the stored list, pair equal items as UNCHANGED, and then, in one
 * transaction, insert the unpaired new items and delete the unpaired stored ones. saveUserRecord
 * and isExpired share table_u, so a refresh is recorded with the first and checked later with the
 * second. A listing's lists_contentid is -1 when insertLists adds it, becomes a real content id
 * through setListContentId, and becomes -10 through markListDeleted. close and open let one
 * instance release and reacquire its connection, and every other method needs that connection
 * open.
 */
package talmedor.mobileschool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import talmedor.mobileschool.schedule.model.ScheduleItem;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.schedule.model.UserRecord;
import talmedor.mobileschool.score.data.ScoreItem;
import talmedor.mobileschool.webaggregation.client.meetingActivity;
import talmedor.mobileschool.webaggregation.client.telephoneActivity;
import talmedor.mobileschool.webaggregation.model.Article;
import talmedor.mobileschool.webaggregation.model.Channel;
import talmedor.mobileschool.webaggregation.model.Listing;
import talmedor.mobileschool.webaggregation.model.Subscription;

/**
 * 负责数据库操作的类.
 */
public class MobileSchoolStore {
    final String databaseName = "mobileschoolDb";

    private SQLiteDatabase database;

    /**
     * Positions matter here. _id is [0], the website is [2], the title [3], the server url [5],
     * the content id [6] and the read flag [7]. Methods index this array by number, so reordering
     * it silently changes their selections and writes.
     */
    String[] listColumns = {"_id", "lists_programa", "lists_website", "lists_title", "lists_date", "lists_serverurl", "lists_contentid",
            "lists_isreaded"};

    /**
     * Position 0 is the row id that replaceContent and replaceMeetingContent overwrite. Positions
     * 1 to 4 are source, title, author and body, which queryContent reads by index and
     * setContentBody writes at [4].
     */
    String[] contentColumns = {"_id", "contents_source", "contents_title", "contents_author", "contents_content"};

    /**
     * Projection shared by queryAllWebsites and querySubscribedWebsites, which then look up each
     * of these four names with getColumnIndex. Removing one would make that lookup return -1.
     */
    String[] subscribeWebsiteColumns = {"subscribewebsites_websiteid",
            "subscribewebsites_websitename",
            "subscribewebsites_order",
            "subscribewebsites_subscribed"
    };

    /**
     * Position 0 is the program id, 1 its name and 2 the owning website id. The program readers
     * and queryProgramName index this array by position.
     */
    String[] subscribeProgramColumns = {"subscribeprogramas_programaid",
            "subscribeprogramas_programaname",
            "subscribeprogramas_websiteid"
    };


    /*
      格式化日期,返回字符串
    */
    public static String formatDate(Date date) {
        // A fresh SimpleDateFormat per call keeps its mutable state out of shared use. The pattern
        // (four-digit year, two-digit month and day, 24-hour clock to the second) must stay equal
        // to parseDate's pattern so that a value saved by saveUserRecord reads back in isExpired.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /*
    解析字符串到日期
    */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing through a ParsePosition does not throw ParseException. On text that does not fit
        // the pattern it returns null, and any text after the seconds is ignored.
        return dateFormat.parse(dateStr, new ParsePosition(0));
    }

    /**
     * Opens the database at construction, so the store can be used at once. The helper is not
     * kept, and open builds a new one if the connection was closed.
     */
    public MobileSchoolStore(Context ctx) {
        DatabaseHelper oh = new DatabaseHelper(ctx);
        database = oh.getWritableDatabase();
    }

    /**
     * Returns every list row of one website, newest lists_date first, and the caller closes the
     * cursor. loadListsByWebsite reads from the front and loadListsBackward from the back, and
     * both rely on this descending order. The int id is concatenated into the selection instead of
     * being bound.
     */
    private Cursor queryListsByWebsite(int websiteId) {

        String orderString = "lists_date desc ";


        /* 查询Lists表中指定网站的所有行 */
        return database.query("table_lists", listColumns, "lists_website=" + Integer.toString(websiteId), null, null,
                null, orderString);
    }

    /*
该方法用于将列表的已读标志设为TRUE.
*/
    public final int markListRead(long listId) {
        // The read flag is stored as the text "TRUE" or "FALSE". countUnreadLists and
        // markAllListsRead compare against these exact strings. Returns the number of rows
        // updated, which is 0 when no row has this id.
        ContentValues content = new ContentValues();
        content.put("lists_isreaded", "TRUE");
        return database.update("table_lists", content, "_id=?", new String[]{Long.toString(listId)});
    }

    /*
    该方法用于将列表的內容ID设置为已有的ID,用于列表隐藏处理.
    */
    public final int setListContentId(long listId, long contentId) {
        ContentValues content = new ContentValues();
        // _id is written with the same listId used in the where clause, so the row keeps its id
        // and in effect only lists_contentid changes. Any value other than -1 takes the row out of
        // queryUnreadLists.
        content.put(listColumns[0], listId);
        content.put("lists_contentid", contentId);
        return database.update("table_lists", content, "_id=?", new String[]{Long.toString(listId)});
    }

    /*
    该方法用于更新内容的主体文字部分.
    */
    public final int setContentBody(long contentId, String body) {
        ContentValues content = new ContentValues();
        // contentColumns[4] is contents_content. Returns the number of updated rows, 0 when
        // contentId does not exist.
        content.put(contentColumns[4], body);
        return database.update("table_contents", content, "_id=?", new String[]{Long.toString(contentId)});
    }

    /*
    合并单位局域网查询到的课表 SchedueItem
    */
    public final int syncSchedule(String idType, String userId, String termCode, List<ScheduleItem> newScheduleItems,
                                  List<ScheduleItem> reservedScheduleItems) {

        // Two passes. The first pairs each new item with a stored one and marks both UNCHANGED.
        // The second writes only what stayed unpaired. Both passes skip items whose first three
        // columns differ from idType, userId and termCode, so rows of other users are
        // neither inserted nor deleted.
        int count = newScheduleItems.size();
        // count is taken once because newScheduleItems is never shortened. Only
        // reservedScheduleItems shrinks during pairing, and its size is reread for each new item.
        for (int i = 0; i != count; ++i) {

            boolean isReserved = false;

            ScheduleItem ni = newScheduleItems.get(i);

            if (!ni.idType.equals(idType) || !ni.userId.equals(userId) || !ni.termCode.equals(termCode))
                continue;
            // 在保留项中查找相同的项目,找到则两者都标记为未变化
            int backUpCount = reservedScheduleItems.size();
            // j lives outside the inner loop so that, after the break, it still holds the index of
            // the matched reserved item for the removal below.
            int j = 0;
            for (; j != backUpCount; ++j) {

                ScheduleItem bi = reservedScheduleItems.get(j);
                if (!bi.idType.equals(idType) || !bi.userId.equals(userId) || !bi.termCode.equals(termCode))
                    continue;
                // Only STORED items can pair, and each reserved item pairs at most once because it
                // leaves the list right after matching. A match needs either the same id or
                // equality of every column from idType to remark, date included.
                if (bi.syncState == SyncState.STORED &&
                        (ni.id == bi.id ||
                                (ni.idType.equals(bi.idType) && ni.userId.equals(bi.userId) && ni.termCode.equals(bi.termCode)
                                        && ni.date.equals(bi.date) && ni.course.equals(bi.course) && ni.teacher
                                        .equals(bi.teacher) && ni.startTime.equals(bi.startTime) && ni.endTime.equals(bi.endTime)
                                        && ni.lesson.equals(bi.lesson) && ni.room.equals(bi.room) && ni.weekday
                                        .equals(bi.weekday) && ni.week.equals(bi.week) && ni.className.equals(bi.className)
                                        && ni.remark.equals(bi.remark)))) {
                    // The states are set on the caller's own objects. After the call, the caller
                    // can therefore tell which new and stored items were left untouched.
                    bi.syncState = SyncState.UNCHANGED;
                    isReserved = true;
                    ni.syncState = SyncState.UNCHANGED;
                    break;
                }
            }
            if (isReserved) {
                // Removing the match means later new items cannot pair with it again. For example,
                // with stored A, B, C and new B2 and D, where B2 equals B, B is removed. D finds
                // no match, so D is inserted and A and C are deleted, giving a total of 3.
                reservedScheduleItems.remove(j);
                //删除此项

            }
        }
        // Sums inserts and deletes. A result of 0 means the stored schedule for this user and term
        // already matched the new one.
        int total = 0;
        //记录插入和删除的记录数目

        // Insert new items and delete stale ones in one transaction.
        database.beginTransaction();
        // If any insertOrThrow throws, setTransactionSuccessful is skipped. endTransaction in
        // finally then rolls back every insert and delete of this call, and the exception reaches
        // the caller.
        try {
            // new schedule items
            for (int i = 0; i != count; ++i) {

                ScheduleItem newOne = newScheduleItems.get(i);
                if (!newOne.idType.equals(idType) || !newOne.userId.equals(userId) || !newOne.termCode.equals(termCode))
                    continue;
                // An UNCHANGED item already has its row. Inserting it again would store the lesson
                // twice.
                if (newOne.syncState == SyncState.UNCHANGED)
                    continue;
                ContentValues temp = new ContentValues();
                // c1 to c14 follow the field order of the pairing test and of querySchedule's
                // reads. c4 (date) and c7 (start time) also drive the sort order in querySchedule
                // and queryScheduleByDay and the grouping in countScheduleByRange.
                temp.put("c1", newOne.idType);
                temp.put("c2", newOne.userId);
                temp.put("c3", newOne.termCode);
                temp.put("c4", newOne.date);
                temp.put("c5", newOne.course);
                temp.put("c6", newOne.teacher);
                temp.put("c7", newOne.startTime);
                temp.put("c8", newOne.endTime);
                temp.put("c9", newOne.lesson);
                temp.put("c10", newOne.room);
                temp.put("c11", newOne.weekday);
                temp.put("c12", newOne.week);
                temp.put("c13", newOne.className);
                temp.put("c14", newOne.remark);
                // insertOrThrow returns the new row id, but it is not kept. newOne.id keeps
                // whatever value it held before.
                database.insertOrThrow("table_s", null, temp);
                ++total;
            }
            // remove all items in reserved but NOT synced
            int backUpCount = reservedScheduleItems.size();
            for (int i = 0; i != backUpCount; ++i) {

                ScheduleItem ri = reservedScheduleItems.get(i);
                if (!ri.idType.equals(idType) || !ri.userId.equals(userId) || !ri.termCode.equals(termCode))
                    continue;
                if (ri.syncState != SyncState.UNCHANGED) {

                    // Deletes by _id alone. A reserved item therefore needs the id it was read
                    // with, which querySchedule fills in.
                    database.delete("table_s", "_id=?", new String[]{String.valueOf(ri.id)});
                    ++total;
                }
            }

            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
        }
        return total;
    }

    public final int syncTerms(List<TermItem> newTermItems, List<TermItem> reservedTermItems) {

        // Same two-pass merge as syncSchedule, with no user filter. Every new and reserved term
        // takes part.
        int count = newTermItems.size();
        for (int i = 0; i != count; ++i) {

            boolean isReserved = false;

            TermItem ni = newTermItems.get(i);

            // 在保留项中查找同名的学期,找到则两者都标记为未变化
            int backUpCount = reservedTermItems.size();
            int j = 0;
            for (; j != backUpCount; ++j) {

                TermItem bi = reservedTermItems.get(j);
                // Terms pair on code alone. A stored code whose title, week count or dates changed
                // stays as stored: only a new code is inserted and only a missing code is deleted.
                if (bi.syncState == SyncState.STORED && ni.code.equals(bi.code)) {
                    bi.syncState = ni.syncState = SyncState.UNCHANGED;
                    isReserved = true;
                    break;
                }
            }
            if (isReserved) {
                // The matched term leaves the reserved list, so each stored term pairs at most
                // once and the delete pass never sees it.
                reservedTermItems.remove(j);
                //删除此项

            }
        }

        int total = 0;
        //记录插入和删除的记录数目

        // Insert new items and delete stale ones in one transaction.
        database.beginTransaction();
        // Inserts and deletes commit together. A failing insert rolls back the whole sync and
        // propagates.
        try {
            // new term items
            for (int i = 0; i != count; ++i) {

                TermItem newOne = newTermItems.get(i);
                if (newOne.syncState == SyncState.UNCHANGED)
                    continue;
                ContentValues temp = new ContentValues();
                // c4 and c5 hold the start and end of the term. queryTermByDate compares a date
                // followed by " 12:00:00" against them with BETWEEN, so these values must be text
                // that sorts in time order.
                temp.put("c1", newOne.code);
                temp.put("c2", newOne.title);
                temp.put("c3", newOne.weekCount);
                temp.put("c4", newOne.startDate);
                temp.put("c5", newOne.endDate);
                database.insertOrThrow("table_t", null, temp);
                ++total;
            }
            // remove all items in reserved but NOT synced
            int backUpCount = reservedTermItems.size();
            for (int i = 0; i != backUpCount; ++i) {

                TermItem ri = reservedTermItems.get(i);
                // Stored terms that no new term matched are deleted by their _id, and each
                // deletion adds one to the total.
                if (ri.syncState != SyncState.UNCHANGED) {

                    database.delete("table_t", "_id=?", new String[]{String.valueOf(ri.id)});
                    ++total;
                }
            }

            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
        }
        return total;
    }

    /*插入列表内容*/
    public final long insertContent(Article contents) {
        // Returns the new row id. insertOrThrow throws SQLException on failure instead of
        // returning -1.
        ContentValues temp = new ContentValues();
        temp.putAll(contents.toContentValues());
        return database.insertOrThrow("table_contents", null, temp);
    }


    /*
以 telephoneActivity 的ID基数加偏移为ID替换内容.
*/
    public final long replaceContent(Article contents, int tabIndex) {
        ContentValues temp = new ContentValues();
        temp.putAll(contents.toContentValues());
        // The row always gets the fixed id contentIdBase + tabIndex, so a later call with the same
        // tabIndex replaces it.
        temp.put(contentColumns[0], telephoneActivity.contentIdBase + tabIndex);

        // The old row with this id is deleted before the insert, so the insert does not collide
        // with the existing key. The two steps run outside a transaction, so if the insert throws,
        // the row with that id stays deleted.
        database.delete("table_contents", "_id=?", new String[]{Long.toString(telephoneActivity.contentIdBase + tabIndex)});
        return database.insertOrThrow("table_contents", null, temp);
    }

    /**
     * isSelected() is stored as a Boolean, which SQLite keeps as 1 or 0. querySubscribedWebsites
     * selects on "1" to find the subscribed rows.
     */
    public final long insertSubscribedWebsite(Subscription subscribedSite) {
        ContentValues temp = new ContentValues();
        temp.put("subscribewebsites_websiteid", subscribedSite.getId());
        temp.put("subscribewebsites_websitename", subscribedSite.getName());
        temp.put("subscribewebsites_order", subscribedSite.getSortOrder());
        temp.put("subscribewebsites_subscribed", subscribedSite.isSelected());
        return database.insertOrThrow("table_subscribewebsites", null, temp);
    }

    /*
    该方法用于取得列表中所有尚无内容的列表*/
    public final Cursor queryUnreadLists(int websiteId) {
        // Selects by content id, not by lists_isreaded. It returns this website's listings whose
        // content id is still -1, the value insertLists writes, newest first. Rows set to -10 or
        // given a real content id are left out.
        Cursor result;
        String selection = listColumns[2] + "=?  and " + listColumns[6] + "=?";
        String orderBy = "lists_date desc  ";
        /* 查询Lists表中内容ID为-1的行 */
        result = database.query("table_lists", listColumns, selection, new String[]{Integer.toString(websiteId), "-1"}, null, null,
                orderBy);
        return result;
    }

    /*
    该方法用于查询显示最近的少数列表.
    websiteId 网站名ID (用于检索每个网站)
    limit     返回的最大行数
    */
    public final Cursor queryRecentLists(int websiteId, long limit) {
        // The limit is appended to the ORDER BY text. For limit 5 the clause becomes "lists_date
        // desc ,_id desc  limit 0,5": at most five rows, newest date first, and within one date
        // the highest _id first.
        Cursor result;
        String selection = listColumns[2] + "=?";
        /* 查询Lists表中最近的行 */
        result = database.query("table_lists", listColumns, selection, new String[]{Integer.toString(websiteId)}, null, null,
                "lists_date desc ,_id desc  limit 0," + limit);
        return result;
    }

    public final List<ScoreItem> queryScores(String userId, String termCode) {

        // An empty termCode selects every score of the user, across all terms.
        List<ScoreItem> result = new ArrayList<ScoreItem>();
        String[] columns = {"_id", "c1", "c2", "c3", "c4"};

        Cursor cursor = null;
        // An empty termCode widens the query to every row whose c1 equals userId.
        if ("".equals(termCode))
            cursor = database.query("table_s2", columns, "c1= ?", new String[]{userId}, null, null, null);
        else
            cursor = database.query("table_s2", columns, "c1= ? and c2=?", new String[]{userId, termCode}, null, null, null);
        // A cursor with no rows skips the loop and yields an empty list. Each row read is marked
        // STORED, so the list can serve as reservedScoreItems in syncScores.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The do-while body runs only after moveToFirst has succeeded. Moving past the
                // last row makes isAfterLast true and ends the loop.
                do {
                    ScoreItem temp = new ScoreItem();
                    temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    temp.userId = cursor.getString(cursor.getColumnIndex("c1"));
                    temp.termCode = cursor.getString(cursor.getColumnIndex("c2"));
                    temp.courseName = cursor.getString(cursor.getColumnIndex("c3"));
                    temp.score = cursor.getString(cursor.getColumnIndex("c4"));
                    temp.syncState = SyncState.STORED;
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return result;
    }

    public final List<ScheduleItem> querySchedule(String idType, String userId, String termCode) {

        List<ScheduleItem> result = new ArrayList<ScheduleItem>();
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12", "c13", "c14"};
        // Sorted by c4 and then c7, that is by date and then start time, as stored text. The rows
        // come back STORED, ready to act as reservedScheduleItems for syncSchedule with the same
        // idType, userId and termCode.
        Cursor cursor = database.query("table_s", columns, "c1 = ? and c2 = ? and c3= ?",
                new String[]{idType, userId, termCode}, null, null, "c4,c7");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ScheduleItem temp = new ScheduleItem();
                    temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    temp.idType = cursor.getString(cursor.getColumnIndex("c1"));
                    temp.userId = cursor.getString(cursor.getColumnIndex("c2"));
                    temp.termCode = cursor.getString(cursor.getColumnIndex("c3"));
                    temp.date = cursor.getString(cursor.getColumnIndex("c4"));
                    temp.course = cursor.getString(cursor.getColumnIndex("c5"));
                    temp.teacher = cursor.getString(cursor.getColumnIndex("c6"));
                    temp.startTime = cursor.getString(cursor.getColumnIndex("c7"));
                    temp.endTime = cursor.getString(cursor.getColumnIndex("c8"));
                    temp.lesson = cursor.getString(cursor.getColumnIndex("c9"));
                    temp.room = cursor.getString(cursor.getColumnIndex("c10"));
                    temp.weekday = cursor.getString(cursor.getColumnIndex("c11"));
                    temp.week = cursor.getString(cursor.getColumnIndex("c12"));
                    temp.className = cursor.getString(cursor.getColumnIndex("c13"));
                    temp.remark = cursor.getString(cursor.getColumnIndex("c14"));
                    temp.syncState = SyncState.STORED;
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return result;
    }

    /*关闭数据库联接*/
    public final void close() {
        // The isOpen guard makes a second close harmless. open can later reconnect the same
        // instance.
        if (database.isOpen())
            database.close();
    }

    /* 打开数据库联接 */
    public final void open(Context ctx) {
        // Reconnects only when the database is closed, replacing the database field. While it is
        // open, the current connection is kept and ctx is unused.
        if (!database.isOpen()) {
            DatabaseHelper oh = new DatabaseHelper(ctx);
            database = oh.getWritableDatabase();
        }
    }

    /*
   更新或插入用户记录
    */
    public final void saveUserRecord(String idType, String userId, String tableKey, String termCode, String period) {

        // update time if [reg] exists.OR insert a new one
        List<UserRecord> allRegs = loadUsers();
        // A record matches on all four keys, and only the first match is touched. For a match
        // c5 is refreshed and period is written to c6. Otherwise a new row stores period in c6.
        boolean isExisted = false;
        // Matching happens in Java over every row of table_u that loadUsers returns, not in SQL.
        int otherCount = allRegs.size();
        for (int i = 0; i != otherCount; ++i) {

            UserRecord myReg = allRegs.get(i);
            if (myReg.idType.equals(idType) && myReg.userId.equals(userId) && myReg.tableKey.equals(tableKey)
                    && myReg.termCode.equals(termCode)) {
                isExisted = true;
                // c5 holds the refresh time in formatDate's pattern. isExpired parses it back with
                // parseDate, so the two patterns have to stay equal.
                myReg.updateTime = formatDate(new Date());
                ContentValues data = new ContentValues();
                data.put("c5", myReg.updateTime);
                data.put("c6", period);
                // The update is matched by _id from the loaded record, so only that single row
                // changes even if duplicates exist.
                database.update("table_u", data, "_id=?", new String[]{String.valueOf(myReg.id)});
                break;
            }
        }
        if (!isExisted) {

            // insert a new item
            UserRecord reg = new UserRecord();
            ContentValues data = new ContentValues();
            reg.idType = idType;
            reg.userId = userId;
            reg.tableKey = tableKey;
            reg.termCode = termCode;
            reg.updateTime = formatDate(new Date());
            reg.validDays = period;
            data.put("c1", reg.idType);
            data.put("c2", reg.userId);
            data.put("c3", reg.tableKey);
            data.put("c4", reg.termCode);
            data.put("c5", reg.updateTime);
            data.put("c6", reg.validDays);

            // The insert path throws on failure, while the update path above reports nothing when
            // no row changes.
            database.insertOrThrow("table_u", null, data);
        }
    }

    /* 取得所有的用户记录 */
    private List<UserRecord> loadUsers() {
        // Reads every row of table_u. saveUserRecord and isExpired both filter the result in
        // memory.
        List<UserRecord> result = new ArrayList<UserRecord>();
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5", "c6"};
        Cursor cursor = database.query("table_u", columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    UserRecord temp = new UserRecord();
                    temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    temp.idType = cursor.getString(cursor.getColumnIndex("c1"));
                    temp.userId = cursor.getString(cursor.getColumnIndex("c2"));
                    temp.tableKey = cursor.getString(cursor.getColumnIndex("c3"));
                    temp.termCode = cursor.getString(cursor.getColumnIndex("c4"));
                    temp.updateTime = cursor.getString(cursor.getColumnIndex("c5"));
                    temp.validDays = cursor.getString(cursor.getColumnIndex("c6"));
                    // Marks each record STORED, like the other row readers in this class.
                    temp.syncState = SyncState.STORED;
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return result;
    }


    /*
   插入通过网络取得的列表.
   */
    public final void insertLists(List<Listing> newListings) {
        // All listings are inserted in one transaction, so a failure on any item keeps none of
        // them.
        database.beginTransaction();
        try {

            for (Listing li : newListings) {
                ContentValues value = new ContentValues();
                // programId, websiteId, title and serverUrl are copied as they are. The read flag
                // and content id get fixed starting values below.
                value.put("lists_programa", li.programId);
                value.put("lists_website", li.websiteId);
                value.put("lists_title", li.title);
                value.put("lists_serverurl", li.serverUrl);
                // lists_date is written with "yyyy-MM-dd HH:mm:ss", the pattern loadListsByWebsite
                // and loadListsBackward parse with, so all three must change together.
                value.put("lists_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(li.date));
                value.put("lists_isreaded", "FALSE");
                // -1 marks a listing whose content is not stored yet. queryUnreadLists looks for
                // exactly this value.
                value.put(listColumns[6], -1);
                //未添加内容
                database.insertOrThrow("table_lists", null, value);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and rethrown. endTransaction in finally rolls the batch
            // back, and the caller still sees the failure.
            e.printStackTrace();
            throw e;

        } finally {

            database.endTransaction();
        }
    }


    /**
     * Only the first record that matches all four keys decides the result. Any later duplicate is
     * never examined.
     */
    public final boolean isExpired(String idType, String userId, String tableKey, String termCode) {

        List<UserRecord> allRegs = loadUsers();
        int count = allRegs.size();
        for (int i = 0; i != count; ++i) {

            UserRecord reg = allRegs.get(i);
            if (!reg.idType.equals(idType) || !reg.userId.equals(userId) || !reg.tableKey.equals(tableKey)
                    || !reg.termCode.equals(termCode))
                continue;
            // validDays is parsed as a whole number of days. For example, with updateTime at noon
            // and validDays "7", the result turns true once the clock passes noon seven days
            // later. Integer.parseInt throws NumberFormatException on text that is not numeric.
            Date d = parseDate(reg.updateTime);
            // DAY_IN_MILLIS is a long, so 30 days (2,592,000,000 ms) do not overflow. A record
            // counts as expired once its updateTime plus validDays days lies in the past.
            d.setTime(d.getTime() + Integer.parseInt(reg.validDays) * DateUtils.DAY_IN_MILLIS);
            //计算过期日期

            return d.before(new Date());
        }
        // When no record matches all four keys, the user counts as expired.
        return true;
    }


    /*该方法用于将列表的内容ID设置为-10,为隐藏和删除处理.*/

    public final int markListDeleted(long listId) {
        // -10 keeps the row. It drops out of queryUnreadLists, which wants -1, but still shows up
        // in queryRecentLists, loadListsByWebsite, loadListsBackward and countUnreadLists, none of
        // which look at lists_contentid.
        ContentValues content = new ContentValues();
        content.put(listColumns[6], -10);

        return database.update("table_lists", content, "_id=?", new String[]{Long.toString(listId)});
    }

    /**
     * Same two-pass merge as syncSchedule. Items pair when userId, termCode, courseName and score
     * are all equal. Ids are not compared, and no user filter applies.
     */
    public final int syncScores(List<ScoreItem> newScoreItems, List<ScoreItem> reservedScoreItems) {

        // Uses the same counting scheme as syncSchedule: count stays fixed while the reserved list
        // shrinks on each match.
        int count = newScoreItems.size();
        for (int i = 0; i != count; ++i) {

            boolean isReserved = false;

            ScoreItem ni = newScoreItems.get(i);

            // 在保留项中查找相同的项目,找到则两者都标记为未变化
            int backUpCount = reservedScoreItems.size();
            int j = 0;
            for (; j != backUpCount; ++j) {

                ScoreItem bi = reservedScoreItems.get(j);
                // Only STORED reserved items can pair. Because the score value is part of the
                // match, a changed score is not updated in place: the old row is deleted and a new
                // row inserted, which adds 2 to the total.
                if (bi.syncState != SyncState.STORED)
                    continue;
                if (ni.userId.equals(bi.userId) && ni.termCode.equals(bi.termCode) && ni.courseName.equals(bi.courseName)
                        && ni.score.equals(bi.score)) {
                    bi.syncState = ni.syncState = SyncState.UNCHANGED;
                    isReserved = true;
                    break;
                }
            }
            if (isReserved) {
                // The matched stored score is removed so that no second new score can pair with
                // it.
                reservedScoreItems.remove(j);
                //删除此项

            }
        }

        int total = 0;
        //记录插入和删除的记录数目

        // Insert new items and delete stale ones in one transaction.
        database.beginTransaction();
        // The inserts and deletes of this merge commit or roll back together.
        try {

            // new score items
            for (int i = 0; i != count; ++i) {

                ScoreItem newOne = newScoreItems.get(i);
                if (newOne.syncState == SyncState.UNCHANGED)
                    continue;
                ContentValues temp = new ContentValues();
                // c1 to c4 match the columns queryScores reads, so a score written here reads back
                // with the same fields.
                temp.put("c1", newOne.userId);
                temp.put("c2", newOne.termCode);
                temp.put("c3", newOne.courseName);
                temp.put("c4", newOne.score);
                database.insertOrThrow("table_s2", null, temp);
                ++total;
            }
            // remove all items in reserved but NOT synced
            int backUpCount = reservedScoreItems.size();
            for (int i = 0; i != backUpCount; ++i) {

                ScoreItem ri = reservedScoreItems.get(i);
                // Whatever is left unpaired and not UNCHANGED is deleted by its stored _id.
                if (ri.syncState != SyncState.UNCHANGED) {

                    database.delete("table_s2", "_id=?", new String[]{String.valueOf(ri.id)});
                    ++total;
                }
            }

            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
        }
        return total;
    }


    /*
   以 meetingActivity 的ID替换内容.
    */
    public final long replaceMeetingContent(Article contents) {
        // Same delete-then-insert as replaceContent, but always with meetingActivity.contentId.
        // Each call therefore replaces the single content row stored under that id.
        ContentValues temp = new ContentValues();
        temp.putAll(contents.toContentValues());
        temp.put(contentColumns[0], meetingActivity.contentId);
        database.delete("table_contents", "_id=?", new String[]{Long.toString(meetingActivity.contentId)});
        return database.insertOrThrow("table_contents", null, temp);
    }


    public final long replaceSubscribedWebsite(Subscription subscribedWebsite) {
        // The delete and the insert made inside insertSubscribedWebsite share this transaction. If
        // the insert fails, the deleted rows come back.
        database.beginTransaction();
        try {
            int websiteId = subscribedWebsite.getId();
            // Removes every row with this website id, so any duplicates collapse into the single
            // row inserted next.
            database.delete("table_subscribewebsites", "subscribewebsites_websiteid=?",
                    new String[]{Integer.toString(websiteId)});
            insertSubscribedWebsite(subscribedWebsite);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.endTransaction();
        }
        // Returns 0 whether or not a row was replaced. The row id from insertSubscribedWebsite is
        // not passed on.
        return 0;
    }


    /*
    该方法用于查询选定时间段内的每天的课表数
    HashMap<String,String> ---key:value--- (date,count)
    */
    public final HashMap<String, String> countScheduleByRange(String idType, String userName, String beginDate, String endDate) {

        // Groups one user's table_s rows by c4 and counts each group, across all terms. BETWEEN
        // compares text and includes both ends. For example, three rows on one date and one row on
        // another give that first date mapped to "3" and the other to "1", with the counts read as
        // strings.
        HashMap<String, String> result = new HashMap<String, String>();
        String[] columns = {"c4", "count(*) as num"};
        Cursor cursor = database.query("table_s", columns, "c1=? and c2=? and c4 between ? and ? ", new String[]{idType, userName,
                beginDate, endDate}, "c4", null, "c4");
        if (cursor != null) {
            // On an empty result, moveToFirst leaves isAfterLast true, so the while loop never
            // runs and the map stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.put(cursor.getString(cursor.getColumnIndex("c4")), cursor.getString(cursor.getColumnIndex("num")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }


    /*
    获取指定website的列表条目,用于在Listing中显示.
    */
    public final List<Listing> loadListsByWebsite(int websiteId) {
        // Returns only the listings that share this website's newest lists_date, in cursor order.
        // For rows dated t3, t3, t2 it returns two listings and stops at the t2 row.
        List<Listing> result = new ArrayList<Listing>();
        Cursor cursorLists = queryListsByWebsite(websiteId);


        Listing listing = new Listing();



        Date lastDate = null;
        // An empty cursor is closed and the empty list is returned at once.
        if (cursorLists.moveToFirst()) {

            lastDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, lastDate keeps the current time set just above, and the stack
                // trace is logged.
                lastDate = dateFormat.parse(cursorLists.getString(cursorLists.getColumnIndex("lists_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            cursorLists.close();
            return result;
        }
        do {

            // newDate also falls back to the current time when its text does not parse.
            Date newDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                newDate = dateFormat.parse(cursorLists.getString(cursorLists.getColumnIndex("lists_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Rows come newest first, so the first row whose date differs from the first row's
            // date ends the run of newest listings.
            if (newDate.compareTo(lastDate) != 0)
                //比较是否已经具有相同的日期
                break;
            listing = new Listing();
            listing.websiteId = websiteId;
            listing.date = newDate;
            listing.title = cursorLists.getString(cursorLists.getColumnIndex(listColumns[3]));

            // lists_serverurl is read as text and converted with Integer.parseInt, which throws
            // NumberFormatException on text that is not numeric. The program id, read flag and
            // content id are not copied into the Listing.
            listing.serverUrl = Integer.parseInt(cursorLists.getString(cursorLists.getColumnIndex(listColumns[5])));
            //添加到尾部


            result.add(listing);
            // moveToNext returns false once the last row has been consumed. The while condition is
            // a second check of the same end.
            if (!cursorLists.moveToNext())
                //没有新内容则退出
                break;
        }
        while (!cursorLists.isAfterLast());
        cursorLists.close();
        return result;
    }


    /*
    该方法用于查询某天的课表
    */
    public final List<ScheduleItem> queryScheduleByDay(String idType, String userId, String date) {

        List<ScheduleItem> result = new ArrayList<ScheduleItem>();
        // A day outside every stored term gives an empty list without querying table_s, even if
        // schedule rows exist for that date.
        if (queryTermByDate(date) == null)
            return result;
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12", "c13", "c14"};
        // Unlike querySchedule, this filters by date (c4) instead of term and sorts only by start
        // time (c7). date must equal the stored c4 text exactly.
        Cursor cursor = database.query("table_s", columns, "c1 = ? and c2 = ? and c4= ?",
                new String[]{idType, userId, date}, null, null, "c7");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ScheduleItem temp = new ScheduleItem();
                    temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    temp.idType = cursor.getString(cursor.getColumnIndex("c1"));
                    temp.userId = cursor.getString(cursor.getColumnIndex("c2"));
                    temp.termCode = cursor.getString(cursor.getColumnIndex("c3"));
                    temp.date = cursor.getString(cursor.getColumnIndex("c4"));
                    temp.course = cursor.getString(cursor.getColumnIndex("c5"));
                    temp.teacher = cursor.getString(cursor.getColumnIndex("c6"));
                    temp.startTime = cursor.getString(cursor.getColumnIndex("c7"));
                    temp.endTime = cursor.getString(cursor.getColumnIndex("c8"));
                    temp.lesson = cursor.getString(cursor.getColumnIndex("c9"));
                    temp.room = cursor.getString(cursor.getColumnIndex("c10"));
                    temp.weekday = cursor.getString(cursor.getColumnIndex("c11"));
                    temp.week = cursor.getString(cursor.getColumnIndex("c12"));
                    temp.className = cursor.getString(cursor.getColumnIndex("c13"));
                    temp.remark = cursor.getString(cursor.getColumnIndex("c14"));
                    temp.syncState = SyncState.STORED;
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }

        return result;
    }


    public final TermItem queryTermByDate(String date) {
        TermItem result = null;
        // Expects a ten-character day, such as the date part of formatDate's pattern. The length
        // is checked only when assertions are enabled.
        assert (date.length() == 10);
        // Appending noon turns the day into a full timestamp. BETWEEN then compares text, so a
        // term contains the day when its c4 sorts at or before that noon and its c5 at or after
        // it.
        date += " 12:00:00";
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5"};
        // If several terms cover the day, sorting by code c1 makes the lowest code win.
        Cursor cursor = database.query("table_t", columns, "? between c4 and c5", new String[]{date}, null, null, "c1");
        // The do-while(false) runs once. Each break jumps to the shared cursor close below.
        do {
            if (cursor == null)
                break;
            if (cursor.getCount() <= 0)
                break;
            // result is created only when at least one row exists, so no matching term gives null.
            result = new TermItem();
            if (cursor.moveToFirst()) {

                result.id = cursor.getInt(cursor.getColumnIndex("_id"));
                result.code = cursor.getString(cursor.getColumnIndex("c1"));
                result.title = cursor.getString(cursor.getColumnIndex("c2"));
                result.weekCount = cursor.getString(cursor.getColumnIndex("c3"));
                result.startDate = cursor.getString(cursor.getColumnIndex("c4"));
                result.endDate = cursor.getString(cursor.getColumnIndex("c5"));
                result.syncState = SyncState.STORED;
            }
        }
        while (false);
        if (cursor != null)
            cursor.close();
        return result;
    }


    /*使所有的列表为已读.*/

    public final void markAllListsRead() {
        // Marks every list that is still "FALSE", across all websites.
        ContentValues data = new ContentValues();
        data.put("lists_isreaded", "TRUE");
        database.update("table_lists", data, "lists_isreaded=?", new String[]{"FALSE"});
    }

    /**
     * Issues one update per id, outside a transaction. A null element would fail when it is
     * unboxed to long.
     */
    public final void markListsRead(List<Long> itemsToMark) {

        for (Long id : itemsToMark)
            markListRead(id);
    }

    /*删除Content所有内容*/
    public final int deleteAllContents() {
        // A null where clause removes every row of table_contents.
        return database.delete("table_contents", null, null);
    }

    /*
    该方法将用于客户端替换已订阅的节目.


    参数：lists 要订阅的所有节目
    */
    public final long replaceSubscribedPrograms(List<Channel> lists) {
        // lastId counts inserted programs, not a row id. Three channels return 3, and an empty
        // list returns 0 and leaves the table empty after the delete.
        long lastId = 0;
        database.beginTransaction();
        try {

            //删除表中现有的内容.
            database.delete("table_subscribeprogramas", null, null);
            // The old subscriptions are deleted first in the same transaction, so a failing insert
            // restores them.
            for (Channel r : lists) {

                ContentValues content = new ContentValues();
                content.put("subscribeprogramas_programaid", r.getId());
                content.put("subscribeprogramas_programaname", r.getName());
                content.put("subscribeprogramas_websiteid", r.getWebsiteId());
                database.insertOrThrow("table_subscribeprogramas", null, content);
                ++lastId;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and rethrown, and endTransaction in finally rolls back both
            // the delete and the inserts.
            e.printStackTrace();
            throw e;
        } finally {
            database.endTransaction();
        }
        return lastId;
    }



          /*
    取得指定网站中日期最早的列表条目.
    参数:websiteId 网站ID

    */

    public final List<Listing> loadListsBackward(int websiteId) {
        // Returns null only when the query yields no cursor. An empty cursor gives an empty list.
        Cursor cursorLists = queryListsByWebsite(websiteId);
        if (cursorLists == null)
            return null;
        List<Listing> result = new ArrayList<Listing>();

        Listing listing = new Listing();



        Date lastDate = null;
        // moveToLast goes to the oldest row, because the query sorts by lists_date descending.
        if (cursorLists.moveToLast()) {

            lastDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, lastDate keeps the current time set just above.
                lastDate = dateFormat.parse(cursorLists.getString(cursorLists.getColumnIndex("lists_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            cursorLists.close();
            return result;
        }
        do {

            Date newDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                newDate = dateFormat.parse(cursorLists.getString(cursorLists.getColumnIndex("lists_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Moving toward the front, the rows get newer. The first different date ends the run,
            // so the result holds the oldest date's listings, starting from the last row.
            if (newDate.compareTo(lastDate) != 0)
                //比较是否已经具有相同的日期
                break;
            listing = new Listing();
            listing.websiteId = websiteId;
            listing.date = newDate;
            listing.title = cursorLists.getString(cursorLists.getColumnIndex(listColumns[3]));

            listing.serverUrl = Integer.parseInt(cursorLists.getString(cursorLists.getColumnIndex(listColumns[5])));
            //添加到尾部


            result.add(listing);
            // moveToPrevious returns false at the first row and ends the walk.
            if (!cursorLists.moveToPrevious())
                //没有新内容则退出
                break;
        }
        while (!cursorLists.isBeforeFirst());
        cursorLists.close();
        return result;
    }


    /**
     * Unlike queryTermByDate, this returns a term only when exactly one row has this code. Zero
     * rows or duplicate codes both give null.
     */
    public final TermItem queryTermByName(String code) {
        TermItem result = null;
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5"};
        Cursor cursor = database.query("table_t", columns, "c1 = ?", new String[]{code}, null, null, null);
        do {
            if (cursor == null)
                break;
            if (cursor.getCount() != 1)
                break;
            result = new TermItem();
            if (cursor.moveToFirst()) {
                result.id = cursor.getInt(cursor.getColumnIndex("_id"));
                result.code = cursor.getString(cursor.getColumnIndex("c1"));
                result.title = cursor.getString(cursor.getColumnIndex("c2"));
                result.weekCount = cursor.getString(cursor.getColumnIndex("c3"));
                result.startDate = cursor.getString(cursor.getColumnIndex("c4"));
                result.endDate = cursor.getString(cursor.getColumnIndex("c5"));
                result.syncState = SyncState.STORED;
            }
        }
        while (false);
        if (cursor != null)
            cursor.close();
        return result;
    }

    /*
   该方法用于取得指定内容ID的内容.
   参数:contentId 内容ID

   */
    public final Article queryContent(long contentId) {

        // The _id column is fetched but not copied. The Article carries only title, source, author
        // and body, and it is null when no row has this id.
        Article contents = null;
        Cursor cursorContents = database.query("table_contents", contentColumns, "_id=?", new String[]{Long.toString(contentId)},
                null, null, null);
        if (cursorContents.moveToFirst()) {

            contents = new Article();
            contents.title = cursorContents.getString(cursorContents.getColumnIndex(contentColumns[2]));
            contents.source = cursorContents.getString(cursorContents.getColumnIndex(contentColumns[1]));
            contents.author = cursorContents.getString(cursorContents.getColumnIndex(contentColumns[3]));
            contents.content = cursorContents.getString(cursorContents.getColumnIndex(contentColumns[4]));

            cursorContents.close();
            return contents;
        } else {

            cursorContents.close();
            return null;
        }
    }

    /*删除Lists所有内容*/
    public final int deleteAllLists() {
        // A null where clause removes every listing, whatever its read flag or content id.
        return database.delete("table_lists", null, null);
    }

    /*
   该方法用于取得列表中的所有未读的列表总数.
   参数: websiteId 网站ID
   */
    public final int countUnreadLists(int websiteId) {
        int result = 0;

        // Counts this website's rows whose read flag is the text "FALSE", whatever their content
        // id. Only _id is fetched, because only the row count is used.
        Cursor cursor = database.query("table_lists", new String[]{"_id"}, listColumns[2] + "=? and " + listColumns[7] + "=?", new String[]{
                Integer.toString(websiteId), "FALSE"}, null, null, null);

        result = cursor.getCount();

        cursor.close();
        return result;
    }


    public final void clearTable(String tableName) {
        String sql;
        try {
            // A table name cannot be a bound parameter, so it is concatenated into the DELETE. The
            // sqlite_sequence update below binds it normally.
            sql = "DELETE FROM " + tableName + ";";
            database.execSQL(sql);
            // Setting seq to 0 makes an AUTOINCREMENT table hand out ids from 1 again. For a table
            // without AUTOINCREMENT no sequence row exists, and the update changes nothing.
            sql = "update sqlite_sequence set seq=0 where name=?";
            database.execSQL(sql, new Object[]{tableName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final int countUserRecords(String userId) {

        // Counts the records whose c2 differs from userId, that is the records of other users, not
        // of this one.
        Cursor cursor = database.rawQuery("select count(*) from table_u where c2<>?", new String[]{userId});
        int count = 0;
        // count(*) always yields one row, and moveToNext from the starting position reaches it.
        if (cursor.moveToNext())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public final List<Subscription> queryAllWebsites() {

        List<Subscription> result = null;
        // Returns all websites, subscribed or not, with the highest subscribewebsites_order first.
        // The list is null only when the query yields no cursor.
        Cursor cursor = database.query("table_subscribewebsites", subscribeWebsiteColumns, null, null, null, null, "subscribewebsites_order desc ");
        if (cursor != null) {
            result = new ArrayList<Subscription>();
            if (cursor.moveToFirst()) {
                do {
                    Subscription temp = new Subscription();
                    // The stored flag is 1 or 0 as written by insertSubscribedWebsite. It is read
                    // as text and handed to setSelectedFlag.
                    temp.setSelectedFlag(cursor.getString(cursor.getColumnIndex("subscribewebsites_subscribed")));
                    temp.setId(cursor.getInt(cursor.getColumnIndex("subscribewebsites_websiteid")));
                    temp.setName(cursor.getString(cursor.getColumnIndex("subscribewebsites_websitename")));
                    temp.setSortOrder(cursor.getInt(cursor.getColumnIndex("subscribewebsites_order")));
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return result;
    }


    /**
     * 取得给定网站已订阅节目的ID
     */
    public final List<Integer> queryProgramIdsByWebsite(int websiteId) {
        List<Channel> channels = null;

        //取得用户需要订阅的所有节目.
        Cursor cursorPrograms = database.query("table_subscribeprogramas", subscribeProgramColumns,
                "subscribeprogramas_websiteid=?",
                new String[]{Integer.toString(websiteId)}, null, null, null);

        if (cursorPrograms != null) {
            channels = new ArrayList<Channel>();
            //非空，新建


            if (cursorPrograms.moveToFirst()) {
                do {
                    //依次加入新建的list
                    Channel channel = new Channel();
                    channel.setId(cursorPrograms.getInt(cursorPrograms.getColumnIndex(subscribeProgramColumns[0])));
                    channel.setName(cursorPrograms.getString(cursorPrograms.getColumnIndex(subscribeProgramColumns[1])));
                    channel.setWebsiteId(cursorPrograms.getInt(cursorPrograms.getColumnIndex(subscribeProgramColumns[2])));
                    channels.add(channel);
                    //添加到尾部


                    cursorPrograms.moveToNext();
                } while (!cursorPrograms.isAfterLast());

            }
            cursorPrograms.close();
        }

        List<Integer> ids = new ArrayList<Integer>();
        // Full Channel objects are built first, and then only their ids are kept, in table order.
        for (Channel channel : channels)
            ids.add(channel.getId());
        return ids;
    }

    /**
     * 取得给定ID的节目名称
     */
    public final String queryProgramName(int programId) {
        // Returns the empty string when no program has this id. With duplicate ids, the first row
        // returned wins.
        String name = "";
        String columns[] = {subscribeProgramColumns[0], subscribeProgramColumns[1]};
        Cursor cursorPrograms = database.query("table_subscribeprogramas", columns, "subscribeprogramas_programaid=?",
                new String[]{Integer.toString(programId)}, null, null, null);

        if ((cursorPrograms != null && cursorPrograms.moveToFirst())) {
            name = cursorPrograms.getString(cursorPrograms.getColumnIndex(subscribeProgramColumns[1]));
        }
        if (cursorPrograms != null)
            cursorPrograms.close();
        return name;
    }

    public final List<Subscription> querySubscribedWebsites() {

        List<Subscription> result = null;
        // Selects the rows whose flag equals "1", the value a true isSelected() stores. The order
        // and null rule are the same as in queryAllWebsites.
        Cursor cursor = database.query("table_subscribewebsites", subscribeWebsiteColumns, "subscribewebsites_subscribed=?", new String[]{"1"},
                null, null, "subscribewebsites_order desc ");
        if (cursor != null) {
            result = new ArrayList<Subscription>();
            if (cursor.moveToFirst()) {

                do {
                    Subscription temp = new Subscription();
                    temp.setSelectedFlag(cursor.getString(cursor.getColumnIndex("subscribewebsites_subscribed")));
                    temp.setId(cursor.getInt(cursor.getColumnIndex("subscribewebsites_websiteid")));
                    temp.setName(cursor.getString(cursor.getColumnIndex("subscribewebsites_websitename")));
                    temp.setSortOrder(cursor.getInt(cursor.getColumnIndex("subscribewebsites_order")));
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return result;
    }


    public final String queryWebsiteName(int websiteId) {
        // Returns the empty string for an unknown website id, so the caller cannot tell it from an
        // empty stored name.
        String name = "";
        String[] columns = {"subscribewebsites_websiteid", "subscribewebsites_websitename"};
        Cursor cursorSites = database.query("table_subscribewebsites", columns, "subscribewebsites_websiteid=?",
                new String[]{Integer.toString(websiteId)}, null, null, null);

        if ((cursorSites != null && cursorSites.moveToFirst())) {

            name = cursorSites.getString(cursorSites.getColumnIndex("subscribewebsites_websitename"));
        }
        if (cursorSites != null)
            cursorSites.close();
        return name;
    }

    /**
     * 取得所有的节目
     */
    public final List<Channel> queryAllPrograms() {
        // Null only when the query yields no cursor. Otherwise the result is a list, empty for an
        // empty table, holding all programs of all websites.
        List<Channel> channels = null;


        Cursor cursorPrograms = database.query("table_subscribeprogramas", subscribeProgramColumns, null, null, null, null, null);

        if (cursorPrograms != null) {
            channels = new ArrayList<Channel>();
            //非空，新建


            if (cursorPrograms.moveToFirst()) {
                do {
                    //依次加入新建的list
                    Channel channel = new Channel();
                    channel.setId(cursorPrograms.getInt(cursorPrograms.getColumnIndex(subscribeProgramColumns[0])));
                    channel.setName(cursorPrograms.getString(cursorPrograms.getColumnIndex(subscribeProgramColumns[1])));
                    channel.setWebsiteId(cursorPrograms.getInt(cursorPrograms.getColumnIndex(subscribeProgramColumns[2])));
                    channels.add(channel);
                    //添加到尾部


                    cursorPrograms.moveToNext();
                } while (!cursorPrograms.isAfterLast());

            }
            cursorPrograms.close();
        }
        return channels;
    }

    public final List<TermItem> queryAllTerms() {

        // Never null: the list is empty when there are no terms. It is sorted by code c1 as text,
        // and each term is STORED, so it can act as reservedTermItems in syncTerms.
        List<TermItem> result = new ArrayList<TermItem>();
        String[] columns = {"_id", "c1", "c2", "c3", "c4", "c5"};
        Cursor cursor = database.query("table_t", columns, null, null, null, null, "c1");
        // The do-while(false) runs once, so that break skips straight to the shared close when the
        // cursor is null.
        do {
            if (cursor == null)
                break;
            if (cursor.moveToFirst()) {
                do {
                    TermItem temp = new TermItem();
                    temp.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    temp.code = cursor.getString(cursor.getColumnIndex("c1"));
                    temp.title = cursor.getString(cursor.getColumnIndex("c2"));
                    temp.weekCount = cursor.getString(cursor.getColumnIndex("c3"));
                    temp.startDate = cursor.getString(cursor.getColumnIndex("c4"));
                    temp.endDate = cursor.getString(cursor.getColumnIndex("c5"));
                    temp.syncState = SyncState.STORED;
                    result.add(temp);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        }
        while (false);
        if (cursor != null)
            cursor.close();
        return result;
    }
}
