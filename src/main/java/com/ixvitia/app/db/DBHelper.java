/*
 * Opens the local init.db SQLite database and defines its only table, city, whose columns follow
 * the order DBManager.add inserts them in: name, cityid, then the four integer flags.
 */
package com.ixvitia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// 定义数据库的版本
	private static final int DATABASE_VERSION = 1;
	// 定义数据库名称
	private static final String DATABASE_NAME = "init.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 数据创建
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS makes it harmless if
        // the table already exists.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS city(");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("name VARCHAR, ");
        builder.append("cityid VARCHAR, ");
        builder.append("zjz INTEGER, ");
        builder.append("qnw INTEGER, ");
        builder.append("lhq INTEGER, ");
        builder.append("tes INTEGER)");
        db.execSQL(builder.toString());
    }

    // 数据库升级
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called only when DATABASE_VERSION is higher than the version stored in the file, so at
        // version 1 it does not run.
        db.execSQL("ALTER TABLE city ADD COLUMN other STRING");
    }
}
