/*
 * Reads, inserts and deletes album rows (pictures, videos, music) through the content provider
 * registered under AUTOHORITY, with one table per media kind, each addressed by its CONTENT_URI_*
 * value. Callers pass one of those URIs. A path segment appended to it is read by the provider as
 * a user name on query but as a row _id on delete. ReadLocalDB and GetValus share the mCursor
 * field, which ReadLocalDB opens, walks and closes within one call. The ITEM_* codes and column
 * names here are shared with the provider and the table schema, so they must stay in step.
 */
package com.garlaria.nanyangkindergarten.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.common.utils.Cookie;

import java.util.ArrayList;

public class AlbumDB{

	/**
	 * Authority part of every content URI below; the provider's UriMatcher registers all its
	 * patterns under this same value.
	 */
	public  static final String AUTOHORITY = "com.garlaria.nanyangkindergarten.db.mydata";

	public static final String TABLE_NAME_PIC = "NYPictureDB";
	public static final String TABLE_NAME_VID = "NYVideoDB";
	public static final String TABLE_NAME_MUS = "NYMusicDB";

	public static final Uri CONTENT_URI_PIC = Uri.parse("content://" + AUTOHORITY + "/"
			+ TABLE_NAME_PIC);
	public static final Uri CONTENT_URI_VID = Uri.parse("content://" + AUTOHORITY + "/"
			+ TABLE_NAME_VID);
	public static final Uri CONTENT_URI_MUS = Uri.parse("content://" + AUTOHORITY + "/"
			+ TABLE_NAME_MUS);

	public  static final String CONTENT_TYPE_PIC = "vnd.android.cursor.dir/vnd.snowdream.PictureDB";
	public  static final String CONTENT_ITEM_TYPE_PIC = "vnd.android.cursor.item/vnd.snowdream.PictureDB";

	/**
	 * Matcher codes: odd values are whole-table URIs, and the next even value is the same table
	 * with one extra path segment.
	 */
	public  static final int ITEM_PIC = 1;
	public  static final int ITEM_ID_PIC = 2;

	public  static final int ITEM_VID = 3;
	public  static final int ITEM_ID_VID = 4;

	public  static final int ITEM_MUS = 5;
	public  static final int ITEM_ID_MUS = 6;

	/**
	 * Same text as BaseColumns._ID, which the helper uses as each table's autoincrement key.
	 */
	public  static final String COLUMN_ID = "_id";
	public  static final String COLUMN_NAME = "fileName";
	public  static final String COLUMN_DATE = "lastChangedDate";
	public  static final String COLUMN_TYPE = "fileDate";
	public  static final String COLUMN_SIZE = "size";
	public  static final String COLUMN_FROM = "filefrom";
	public  static final String COLUMN_PATH = "path";
	public  static final String COLUMN_USER = "user";

	/**
	 * Holds the query cursor only during ReadLocalDB; GetValus reads whatever row it is positioned
	 * on.
	 */
	private Cursor mCursor = null;

	private ContentResolver mContentResolver = null;

	private Cookie mCookie;

	public void DeleteLocalData(Context context, Uri uri, String DocumentID) {
		mContentResolver = context.getContentResolver();

		Uri uridemo;
		// An empty DocumentID deletes with no selection, so the provider's whole-table case
		// removes every row. Otherwise the id is appended and the provider deletes the row whose
		// _id equals it; for example, CONTENT_URI_PIC plus "/7" removes picture row 7.
		if ("".equals(DocumentID)) {
			mContentResolver.delete(uri, null, null);
		} else {
			Uri itemUri = Uri.parse(uri + "/" + DocumentID);
			uridemo = itemUri;
			mContentResolver.delete(uridemo, null, null);
		}
	}

	public void SetValus(Context context, Uri uri, Album Document_item) {

		mContentResolver = context.getContentResolver();

		ContentValues values = new ContentValues();
	
		values.put(COLUMN_NAME, Document_item.getFileName());
		values.put(COLUMN_DATE, Document_item.getLastChangedDate());
		values.put(COLUMN_TYPE, Document_item.getDataType());
		values.put(COLUMN_SIZE, Document_item.getSize());
		values.put(COLUMN_FROM, Document_item.getFrom());
		values.put(COLUMN_PATH, Document_item.getPath());
		values.put(COLUMN_USER, Document_item.getUser());

		// The provider accepts only the whole-table URIs here and throws IllegalArgumentException
		// for an item URI. A failed insert, such as a null file name against the NOT NULL column,
		// surfaces as SQLException.
		mContentResolver.insert(uri, values);
	}

	/**
	 * Returns the user's rows in reverse of the cursor's order, or null on any failure. Each null
	 * return also clears the whole table at uri.
	 */
	public ArrayList<Album> ReadLocalDB(Context context, Uri uri, String username) {

		ArrayList<Album> doclist = new ArrayList<Album>();

		mContentResolver = context.getContentResolver();
		Uri uridemo;
		if (username != null) {
			// The provider's query reads this segment as the user column value; for example,
			// CONTENT_URI_MUS plus "/user1" selects music rows whose user is user1.
			Uri itemUri = Uri.parse(uri + "/" + username);
			uridemo = itemUri;
		
			Log.v("TAG", "uri="+uridemo);
			try {

				mCursor = mContentResolver.query(uridemo, null, null, null, null);

				Log.v("TAG", "-------------ReadLocalDB--------------");
			} catch (Exception e) {

				e.printStackTrace();
				Log.v("TAG", "-------------catch--------------");
				// A failed query wipes the table before returning null.
				DeleteLocalData(context, uri, "");
				doclist = null;
				return doclist;
			}

			if (mCursor != null) {

				// Walking from the last row to the first reverses the cursor order in the list. An
				// empty result leaves an empty, non-null list.
				if (mCursor.moveToLast()) {
					do {
						GetValus(doclist);

					} while (mCursor.moveToPrevious());
				}

				mCursor.close();
				mCursor = null;
			} else {
				Log.v("TAG", "mCursor=null");
				DeleteLocalData(context, uri, "");
				doclist = null;
			}
		} else {
			Log.v("TAG", "PushApplication.getInstance().getSpUtil().getUSERNAME()=null");
			DeleteLocalData(context, uri, "");
			doclist = null;
		}
		return doclist;
	}

	/**
	 * Copies the row at mCursor's current position into a new Album and appends it. The user
	 * column is not read, so returned items carry no user. getColumnIndex gives -1 for a missing
	 * column, so each column named here must be present in the provider's result.
	 */
	private void GetValus(ArrayList<Album> doclist) {
		Album Document_item = new Album();

		Document_item.setID(mCursor.getString(mCursor.getColumnIndex(COLUMN_ID)));
		Document_item.setFileName(mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME)));
		Document_item.setLastChangedDate(mCursor.getString(mCursor.getColumnIndex(COLUMN_DATE)));
		Document_item.setDataType(mCursor.getString(mCursor.getColumnIndex(COLUMN_TYPE)));
		Document_item.setSize(mCursor.getString(mCursor.getColumnIndex(COLUMN_SIZE)));
		Document_item.setFrom(mCursor.getString(mCursor.getColumnIndex(COLUMN_FROM)));
		Document_item.setPath(mCursor.getString(mCursor.getColumnIndex(COLUMN_PATH)));

		doclist.add(Document_item);
	}

}
