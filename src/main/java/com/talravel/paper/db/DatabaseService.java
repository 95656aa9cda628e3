/*
 * Wraps DBHelp with one method per read or write on the update_time cache, download history,
 * collect history and read-date tables. Most methods lock on the shared dbHelp instance, get the
 * writable database, run one statement and close it again, so the next call reopens the file.
 * Nested calls such as isExitByID inside updateTimeTask close it mid-method, and the following
 * getWritableDatabase reopens it. Download rows travel as DownTaskItem, through
 * convertToContentValues on the way in and convertToTaskList on the way out.
 * createTableReadDateTable must run before the read-date methods, because DBHelp.onCreate never
 * builds read_date_table.
 */
package com.talravel.paper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.talravel.paper.data.DownTaskItem;
import com.talravel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据操作Service
 */
public class DatabaseService {

    /**
     * One helper per service, and it doubles as the lock object, so two services built separately
     * do not exclude each other.
     */
    private DBHelp dbHelp = null;

    /**
     * Building the helper does not open the file; SQLiteOpenHelper creates or upgrades it on the
     * first getWritableDatabase call.
     */
    public DatabaseService(Context context) {
        dbHelp = new DBHelp(context);
    }

    // 清空表
    public void deleteUpdateTimeTable() {
        // Deleting without a WHERE clause empties the table but keeps the table itself. SQLite's
        // AUTOINCREMENT counter is not reset, so new rows continue numbering after the old ones.
        synchronized (dbHelp) {
            this.dbHelp.getWritableDatabase().execSQL(
                    "delete from " + DBHelp.updateTimeTaskTableName);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    /**
     * Same full-row wipe as above, applied to the download history.
     */
    public void deleteDownloadTable() {
        synchronized (dbHelp) {
            this.dbHelp.getWritableDatabase().execSQL("delete from " + DBHelp.downloadTaskTableName);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    public void deleteCollectTable() {
        synchronized (dbHelp) {
            this.dbHelp.getWritableDatabase().execSQL("delete from " + DBHelp.collectTaskTableName);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    /**
     * This fails with an SQLite error if createTableReadDateTable has not yet run on this
     * database, because the helper never creates read_date_table.
     */
    public void deleteReadDateTable() {
        synchronized (dbHelp) {
            this.dbHelp.getWritableDatabase().execSQL("delete from " + DBHelp.readDateTableName);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 丢弃表
    public void dropTable(String taleName) {
        // IF EXISTS turns a missing table into a no-op. Unlike the other writers, this neither
        // takes the dbHelp lock nor closes the database.
        this.dbHelp.getWritableDatabase().execSQL(
                "DROP TABLE IF EXISTS " + taleName);
    }

    // 关闭数据库
    public void closeDatabase() {
        // getWritableDatabase opens the file if it is closed, so this may open a connection only
        // to close it.
        this.dbHelp.getWritableDatabase().close();
    }

    // 创建缓存UpdateTime表
    public void createUpdateTimeTable() {
        // IF NOT EXISTS makes this a no-op when DBHelp.onCreate has already built the table, so
        // the wider varchar(60) here only applies when the table is missing. SQLite does not
        // enforce varchar lengths either way.
        String updateTimeTask = "CREATE TABLE IF NOT EXISTS "
                + DBHelp.updateTimeTaskTableName
                + " (updateTimeID INTEGER primary key autoincrement,"
                + "data_id varchar(60)," + "time varchar(60),"
                + "data text" + ")";
        this.dbHelp.getWritableDatabase().execSQL(updateTimeTask);
    }

    /**
     * 创建下载历史表
     */
    public void createTableDownloadTaskTable() {
        // Same column set as DBHelp.onCreate, so convertToContentValues and convertToTaskList work
        // on a table built by either path.
        String downloadTask = "CREATE TABLE IF NOT EXISTS "
                + DBHelp.downloadTaskTableName
                + " (downloadTaskID integer primary key autoincrement,"
                + "data_id varchar(60)," + "url  varchar(256)," + "name varchar(80)," + "newspaper varchar(256)," + "status integer,"
                + "state integer," + "coverUrl varchar(256)," + "issueDate varchar(40)," + "totalSize integer," + "finishedSize integer,"
                + "catalog varchar(256)," + "fileName varchar(256)," + "createTime varchar(40),"
                + "alterTime  varchar(40)" + ")";
        this.dbHelp.getWritableDatabase().execSQL(downloadTask);

    }

    /**
     * 创建采集表
     */
    public void createTableCollectTaskTable() {
        String collectTask = "CREATE TABLE IF NOT EXISTS "
                + DBHelp.collectTaskTableName
                + " (collectID INTEGER primary key autoincrement,"
                + "data_id varchar(20)," + "zip varchar(128)," + "title text," + "quotation text," + "time text,"
                + "status integer" + ")";
        this.dbHelp.getWritableDatabase().execSQL(collectTask);
    }

    /**
     * 创建阅读历史时间表
     */
    public void createTableReadDateTable() {
        // read_date_table is keyed by userId rather than data_id, which is why the read-date
        // methods cannot use isExitByID.
        String collectTask = "CREATE TABLE IF NOT EXISTS "
                + DBHelp.readDateTableName
                + " (readDateID INTEGER primary key autoincrement,"
                + "userId varchar(20)," + "beginDate text," + "endDate text" + ")";
        this.dbHelp.getWritableDatabase().execSQL(collectTask);
    }

    /**
     * Upsert on update_time keyed by data_id: an existing row gets the new time and data,
     * otherwise a row is inserted. Example: a first call with id "a" inserts (a, t1, d1); a second
     * call with id "a" rewrites time and data on that row instead of adding another.
     */
    public void updateTimeTask(String categoryId, String updataTime, String data) {
        // 用于线程的锁定
        synchronized (dbHelp) {
            ContentValues contentValues = new ContentValues();
            // isExitByID re-enters the same lock and closes the database before returning; the
            // getWritableDatabase call that follows reopens it.
            if (isExitByID(categoryId, DBHelp.updateTimeTaskTableName)) {
                String whereClause = "data_id=?";
                String[] selectArgs = new String[]{categoryId};

                contentValues.put("time", updataTime);
                contentValues.put("data", data);
                this.dbHelp.getWritableDatabase().update(
                        DBHelp.updateTimeTaskTableName, contentValues, whereClause,
                        selectArgs);
            } else {
                contentValues.put("data_id", categoryId);
                contentValues.put("time", updataTime);
                contentValues.put("data", data);

                this.dbHelp.getWritableDatabase().insert(
                        DBHelp.updateTimeTaskTableName, null, contentValues);
            }
            this.dbHelp.getWritableDatabase().close();
        }
    }

    /**
     * Returns null when no row has this data_id.
     */
    public String getTimeByID(String id) {
        synchronized (dbHelp) {
            String result = null;
            if (isExitByID(id, DBHelp.updateTimeTaskTableName)) {
                String whereClause = "data_id=?";
                String[] selectArgs = {id};
                Cursor cursor = this.dbHelp.getWritableDatabase().query(
                        DBHelp.updateTimeTaskTableName, null, whereClause, selectArgs, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    // A null column list selects every column in table order (updateTimeID 0,
                    // data_id 1, time 2, data 3), so index 2 reads time.
                    result = cursor.getString(2);
                }
                cursor.close();
                this.dbHelp.getWritableDatabase().close();
            }
            return result;
        }
    }

    public String getDataByID(String id) {
        synchronized (dbHelp) {
            String result = null;
            if (isExitByID(id, DBHelp.updateTimeTaskTableName)) {
                String whereClause = "data_id=?";
                String[] selectArgs = {id};
                Cursor cursor = this.dbHelp.getWritableDatabase().query(
                        DBHelp.updateTimeTaskTableName, null, whereClause, selectArgs, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    // Index 3 is the data column under the same column order.
                    result = cursor.getString(3);
                }
                cursor.close();
                this.dbHelp.getWritableDatabase().close();
            }
            return result;
        }
    }


    /**
     * A data_id that is not stored yet gets no row, because the update simply matches nothing.
     * Every column from convertToContentValues is rewritten, including data_id with the same
     * value.
     */
    public void updateDownTask(DownTaskItem download) {
        synchronized (dbHelp) {
            String whereClause = "data_id=?";
            String[] select_args = {download.getId()};
            this.dbHelp.getWritableDatabase().update(DBHelp.downloadTaskTableName,
                    convertToContentValues(download), whereClause, select_args);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 添加数据到下载历史表中
    public void addDownloadTask(DownTaskItem download) {
        synchronized (dbHelp) {
            // A task whose data_id is already stored is ignored rather than overwritten;
            // updateDownTask is the path for changing it.
            if (!isExitByID(download.getId(), DBHelp.downloadTaskTableName)) {
                this.dbHelp.getWritableDatabase().insert(DBHelp.downloadTaskTableName,
                        null, convertToContentValues(download));

                this.dbHelp.getWritableDatabase().close();
            }
        }
    }

    // 添加数据采集历史
    public void addCollectTask(String id, String zip, String title, String quotation, int sta) {
        synchronized (dbHelp) {
            // Duplicate ids are skipped, and the time column is stamped from Utils.getNowTime at
            // insert.
            if (!isExitByID(id, DBHelp.collectTaskTableName)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("data_id", id);
                contentValues.put("zip", zip);
                contentValues.put("title", title);
                contentValues.put("quotation", quotation);
                contentValues.put("status", sta);
                contentValues.put("time", Utils.getNowTime());
                this.dbHelp.getWritableDatabase().insert(
                        DBHelp.collectTaskTableName, null, contentValues);
                this.dbHelp.getWritableDatabase().close();
            }
        }
    }

    /**
     * Replaces all fields of the matching collect row and restamps its time; nothing happens if
     * the id is absent.
     */
    public void updateCollectTask(String id, String zip, String title, String quotation, int sta) {
        synchronized (dbHelp) {
            String whereClause = "data_id=?";
            String[] select_args = {id};
            ContentValues contentValues = new ContentValues();
            contentValues.put("data_id", id);
            contentValues.put("zip", zip);
            contentValues.put("title", title);
            contentValues.put("quotation", quotation);
            contentValues.put("status", sta);
            contentValues.put("time", Utils.getNowTime());
            this.dbHelp.getWritableDatabase().update(DBHelp.collectTaskTableName,
                    contentValues, whereClause, select_args);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 添加阅读日期
    public void addReadDateTask(String uid, String bDate, String eDate) {
        synchronized (dbHelp) {
            // Rows are counted on userId with DatabaseUtils.queryNumEntries because isExitByID
            // filters on data_id, which this table lacks. A user who already has a row keeps the
            // old dates.
            if (DatabaseUtils.queryNumEntries(this.dbHelp.getWritableDatabase(),
                    DBHelp.readDateTableName, "userId=?", new String[]{uid}) == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("userId", uid);
                contentValues.put("beginDate", bDate);
                contentValues.put("endDate", eDate);
                this.dbHelp.getWritableDatabase().insert(
                        DBHelp.readDateTableName, null, contentValues);
                this.dbHelp.getWritableDatabase().close();
            }
        }
    }

    /**
     * Overwrites the begin and end dates on every row for this userId. No row is inserted when
     * none matches, so addReadDateTask must run first for a new user.
     */
    public void updateReadDateTask(String uid, String bDate, String eDate) {
        synchronized (dbHelp) {
            String whereClause = "userId=?";
            String[] select_args = {uid};
            ContentValues contentValues = new ContentValues();
            contentValues.put("userId", uid);
            contentValues.put("beginDate", bDate);
            contentValues.put("endDate", eDate);
            this.dbHelp.getWritableDatabase().update(DBHelp.readDateTableName,
                    contentValues, whereClause, select_args);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 删除采集列表中的数据
    public void deleteCollectTask(String idd) {
        // Removes every collect row with this data_id; an unknown id deletes nothing.
        synchronized (dbHelp) {

            // 删除条件
            String whereClause = "data_id=?";
            String[] whereArgs = {idd};
            // 删除
            this.dbHelp.getWritableDatabase().delete(
                    DBHelp.collectTaskTableName, whereClause, whereArgs);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 删除下载列表数据
    public void deleteDownById(String idd) {
        // Same delete by data_id, applied to the download history.
        synchronized (dbHelp) {

            // 删除条件
            String whereClause = "data_id=?";
            String[] whereArgs = {idd};
            // 删除
            this.dbHelp.getWritableDatabase().delete(
                    DBHelp.downloadTaskTableName, whereClause, whereArgs);
            this.dbHelp.getWritableDatabase().close();
        }
    }

    // 获取下载表中的所有数据
    public List<DownTaskItem> getAllDownloadData() {
        synchronized (dbHelp) {
            // 排序条件
            String orderBy = "downloadTaskID desc";
            // 查询
            Cursor cursor = this.dbHelp.getWritableDatabase().query(
                    DBHelp.downloadTaskTableName, null, null, null, null, null, orderBy);
            // The orderBy above lists the most recently inserted task first. convertToTaskList
            // already closes the cursor and the database in its finally block.
            List<DownTaskItem> download_lst = convertToTaskList(cursor);
            cursor.close();
            this.dbHelp.getWritableDatabase().close();
            return download_lst;
        }
    }

    // 按data_id查询记录是否存在
    public boolean isExitByID(String id, String tablename) {
        // True when at least one row has this data_id. The table must have a data_id column, which
        // holds for update_time, download_task and collect_task but not for read_date_table.
        synchronized (dbHelp) {
            boolean isTrue = false;
            String whereClause = "data_id=?";
            String[] selectArgs = {id};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            Cursor cursor = this.dbHelp.getWritableDatabase().query(tablename,
                    null, whereClause, selectArgs, groupBy, having, orderBy, limit);
            if (cursor.moveToFirst()) {
                isTrue = true;
            }
            cursor.close();
            this.dbHelp.getWritableDatabase().close();
            return isTrue;
        }
    }

    /**
     * Closes whatever database the helper holds open; later calls through this service reopen it
     * via getWritableDatabase.
     */
    public void close() {
        this.dbHelp.close();
    }

    /**
     * Reads from the cursor's current position to the end and builds one DownTaskItem per row. Any
     * exception is printed and the rows mapped so far are returned, so a failure midway yields a
     * partial list rather than an error. The cursor and the database are closed in every case.
     */
    private List<DownTaskItem> convertToTaskList(Cursor cursor) {
        synchronized (dbHelp) {
            List<DownTaskItem> resultList = new ArrayList<DownTaskItem>();
            try {
                // 参照所有字段名称获得索引，避免修改字段名称后出错
                while (cursor.moveToNext()) {
                    DownTaskItem download = new DownTaskItem();
                    download.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    download.setName(cursor.getString(cursor.getColumnIndex("name")));
                    download.setNespaperName(cursor.getString(cursor.getColumnIndex("newspaper")));
                    download.setId(cursor.getString(cursor.getColumnIndex("data_id")));
                    download.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    download.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    download.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                    download.setIssueDate(cursor.getString(cursor.getColumnIndex("issueDate")));
                    download.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
                    download.setFinishedSize(cursor.getInt(cursor.getColumnIndex("finishedSize")));
                    download.setCatalog(cursor.getString(cursor.getColumnIndex("catalog")));
                    download.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                    download.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                    download.setAlterTime(cursor.getString(cursor.getColumnIndex("alterTime")));
                    resultList.add(download);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                this.dbHelp.getWritableDatabase().close();
            }
            return resultList;
        }
    }

    /**
     * Maps every DownTaskItem field to its column by name. downloadTaskID is left out, so SQLite
     * assigns it on insert and keeps it unchanged on update.
     */
    private ContentValues convertToContentValues(DownTaskItem task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", task.getUrl());
        contentValues.put("name", task.getName());
        contentValues.put("newspaper", task.getNespaperName());
        contentValues.put("data_id", task.getId());
        contentValues.put("status", task.getStatus());
        contentValues.put("state", task.getState());
        contentValues.put("coverUrl", task.getCoverUrl());
        contentValues.put("issueDate", task.getIssueDate());
        contentValues.put("totalSize", task.getTotalSize());
        contentValues.put("catalog", task.getCatalog());
        contentValues.put("fileName", task.getFileName());
        contentValues.put("finishedSize", task.getFinishedSize());
        contentValues.put("createTime", task.getCreateTime());
        contentValues.put("alterTime", task.getAlterTime());
        return contentValues;
    }

}
