/*
 * Caches chat user profiles in an SQLite table keyed by chat user name, created on first open at
 * schema version 1, and answers whether a name already has a row.
 */
package com.common.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存的聊天用户资料（环信用户名、姓名、头像）。
 */
public class DataHelper extends SQLiteOpenHelper {
	private static final String TABLE = "userinfo";

	public DataHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (hxusername TEXT PRIMARY KEY, name TEXT, head TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean HaveUserInfo(String hxUserName) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE hxusername = ?",
				new String[] { hxUserName });
		try {
			// moveToFirst is true only when some row matched; the finally closes the cursor on
			// both paths.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
