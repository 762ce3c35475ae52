/*
 * Wraps DBHelper's writable database to bulk-insert City rows and look them up by name. The
 * constructor opens the database, every method shares that one handle, and closeDB ends it.
 */
package com.ixvitia.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.City;

import java.util.List;

// 数据库的管理包括建立删除插入
public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * add cities
	 *
	 * @param citys
	 */
	public void add(List<City> citys) {
		// The whole list goes in one transaction: if any insert throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back every row of this call.
		db.beginTransaction(); // 开始事务
		try {
			for (City city : citys) {
				db.execSQL("INSERT INTO city VALUES(null, ?, ?, ?, ?, ?, ?)", new Object[]{city.getName(), city.getId(), city.getZjzType(), city.getQnwType(), city.getLhqType(), city.getTesType()});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
			SmartLog.i("测试", "本地缓存成功");
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	public Cursor queryTheCursor(String name) {
		// The caller owns the returned cursor and must close it. String.valueOf turns a null name
		// into the text "null", which is then matched against the name column.
		Cursor c = db.rawQuery("SELECT * FROM city where name=?", new String[]{String.valueOf(name)});
		SmartLog.i("测试", "本地缓存查询成功");
		return c;
	}

	public Boolean IsOpen(String name) {
		Cursor c = queryTheCursor(name);
		if (c == null) {
			return false;
		}
		// the query answers a cursor even when no city has that name: it has rows only for a match
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	public void closeDB() {
		db.close();
	}
}
