/*
 * Creates and versions the SQLite file that backs the album content provider, with three tables of
 * identical layout for pictures, videos and music. Table and column names come from AlbumDB, so
 * the provider, helper and client agree. An upgrade drops all three tables and rebuilds them,
 * discarding stored rows.
 */
package com.garlaria.nanyangkindergarten.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "nykiddatabase.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public MyDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
		// BaseColumns._ID is "_id", the same name as AlbumDB.COLUMN_ID, which GetValus reads.
		// Every other column is free text, and only the file name is required.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + AlbumDB.TABLE_NAME_PIC + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AlbumDB.COLUMN_NAME + " VARCHAR NOT NULL,"
				+ AlbumDB.COLUMN_DATE + " VARCHAR,"
				+ AlbumDB.COLUMN_TYPE + " VARCHAR,"
				+ AlbumDB.COLUMN_SIZE + " VARCHAR,"
				+ AlbumDB.COLUMN_FROM + " VARCHAR,"
				+ AlbumDB.COLUMN_PATH + " VARCHAR,"
				+ AlbumDB.COLUMN_USER + " VARCHAR);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + AlbumDB.TABLE_NAME_VID + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AlbumDB.COLUMN_NAME + " VARCHAR NOT NULL,"
				+ AlbumDB.COLUMN_DATE + " VARCHAR,"
				+ AlbumDB.COLUMN_TYPE + " VARCHAR,"
				+ AlbumDB.COLUMN_SIZE + " VARCHAR,"
				+ AlbumDB.COLUMN_FROM + " VARCHAR,"
				+ AlbumDB.COLUMN_PATH + " VARCHAR,"
				+ AlbumDB.COLUMN_USER + " VARCHAR);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + AlbumDB.TABLE_NAME_MUS + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AlbumDB.COLUMN_NAME + " VARCHAR NOT NULL,"
				+ AlbumDB.COLUMN_DATE + " VARCHAR,"
				+ AlbumDB.COLUMN_TYPE + " VARCHAR,"
				+ AlbumDB.COLUMN_SIZE + " VARCHAR,"
				+ AlbumDB.COLUMN_FROM + " VARCHAR,"
				+ AlbumDB.COLUMN_PATH + " VARCHAR,"
				+ AlbumDB.COLUMN_USER + " VARCHAR);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			throws SQLException {
		// Drops all three tables whatever oldVersion and newVersion are, so stored rows are lost;
		// onCreate then recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS " + AlbumDB.TABLE_NAME_PIC + ";");
		db.execSQL("DROP TABLE IF EXISTS " + AlbumDB.TABLE_NAME_VID + ";");
		db.execSQL("DROP TABLE IF EXISTS " + AlbumDB.TABLE_NAME_MUS + ";");
		onCreate(db);
	}

}
