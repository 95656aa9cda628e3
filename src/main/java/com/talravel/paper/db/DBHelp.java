/*
 * Opens the app's SQLite database file at schema version 1 and, on first creation, builds the
 * update_time, download_task and collect_task tables. read_date_table only has its name declared
 * here and is built by DatabaseService.createTableReadDateTable. DatabaseService holds one helper
 * instance and reaches every table through it.
 */
package com.talravel.paper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper {

	// 数据库及数据表名称
	public static final String dbName = "xfzb.db";
	public static final String updateTimeTaskTableName = "update_time";
	public static final String downloadTaskTableName = "download_task";
	public static final String collectTaskTableName = "collect_task";
	public static final String readDateTableName = "read_date_table";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
	 * opened.
	 */
	private static int version = 1;

	public DBHelp(Context context) {
		super(context, dbName, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade call this method again without failing on tables that are
		// still there.
		String updateTimeTask = "CREATE TABLE IF NOT EXISTS "
				+ updateTimeTaskTableName + " "
				+ "(updateTimeID INTEGER primary key autoincrement,"
				+ "data_id varchar(20)," + "time varchar(20)," + "data text" + ")";
		String downloadTask = "CREATE TABLE IF NOT EXISTS "
				+ downloadTaskTableName
				+ "(downloadTaskID INTEGER primary key autoincrement,"
				+ "data_id varchar(20)," + "url varchar(256)," + "name varchar(80)," + "newspaper varchar(256)," + "status integer,"
				+ "state integer," + "coverUrl varchar(256)," + "issueDate varchar(40),"
				+ "totalSize integer," + "finishedSize integer," + "catalog varchar(256),"
				+ "fileName varchar(256)," + "createTime varchar(40),"
				+ "alterTime  varchar(40)" + ")";
		String collectTask = "CREATE TABLE IF NOT EXISTS "
				+ collectTaskTableName + " "
				+ "(collectID INTEGER primary key autoincrement,"
				+ "data_id varchar(20)," + "zip varchar(128)," + "title text," + "quotation text," + "time text,"
				+ "status integer" + ")";
		db.execSQL(updateTimeTask);
		db.execSQL(downloadTask);
		db.execSQL(collectTask);
	}

	/**
	 * Only download_task is dropped. onCreate then rebuilds it empty, while IF NOT EXISTS leaves
	 * the update_time and collect_task tables and their rows untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String sql = new StringBuilder().append("DROP TABLE IF EXISTS ").append(downloadTaskTableName).toString();
        db.execSQL(sql);
        onCreate(db);
	}

}
