/*
 * Exposes the three album tables through content URIs, mapping each URI to a table with a static
 * UriMatcher. onCreate opens one database through MyDatabaseHelper, and every other method uses
 * that shared db field. A whole-table URI addresses the entire table. A URI with one more segment
 * means a row _id for delete but a user name for query, and insert and update reject it. Inserts
 * notify observers of the new row's URI, and query cursors are registered for change notifications
 * on the queried URI.
 */
package com.garlaria.nanyangkindergarten.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class MyDatabaseProvider extends ContentProvider {

	/**
	 * Built once in the static block. match returns NO_MATCH (-1) for unknown URIs, which every
	 * method turns into IllegalArgumentException.
	 */
	private static final UriMatcher mMatcher;

	MyDatabaseHelper mDbHelper = null;
	SQLiteDatabase db = null;
	String Username = null;

	static {
		mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The * matches exactly one path segment of any text, so NYPictureDB/7 and
		// NYPictureDB/user1 both give ITEM_ID_PIC.
		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYPictureDB", AlbumDB.ITEM_PIC);
		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYPictureDB/*", AlbumDB.ITEM_ID_PIC);

		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYVideoDB", AlbumDB.ITEM_VID);
		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYVideoDB/*", AlbumDB.ITEM_ID_VID);

		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYMusicDB", AlbumDB.ITEM_MUS);
		mMatcher.addURI(AlbumDB.AUTOHORITY, "NYMusicDB/*", AlbumDB.ITEM_ID_MUS);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int count;
		switch (mMatcher.match(uri)) {

		case AlbumDB.ITEM_PIC:
			// Whole-table deletes pass the caller's selection through; with a null selection,
			// every row is removed.
			count = db.delete(AlbumDB.TABLE_NAME_PIC, selection, selectionArgs);
			break;
		case AlbumDB.ITEM_ID_PIC:
			// Item deletes ignore selection and take the last path segment as the row _id.
			count = db.delete(AlbumDB.TABLE_NAME_PIC, "_id=?",
					new String[] { uri.getLastPathSegment() });
			break;
		case AlbumDB.ITEM_VID:
			count = db.delete(AlbumDB.TABLE_NAME_VID, selection, selectionArgs);
			break;
		case AlbumDB.ITEM_ID_VID:
			count = db.delete(AlbumDB.TABLE_NAME_VID, "_id=?",
					new String[] { uri.getLastPathSegment() });
			break;
		case AlbumDB.ITEM_MUS:
			count = db.delete(AlbumDB.TABLE_NAME_MUS, selection, selectionArgs);
			break;
		case AlbumDB.ITEM_ID_MUS:
			count = db.delete(AlbumDB.TABLE_NAME_MUS, "_id=?",
					new String[] { uri.getLastPathSegment() });
			break;
		default:
			throw new IllegalArgumentException("this is Unknown Uri：" + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {

		String type;
		switch (mMatcher.match(uri)) {
		case AlbumDB.ITEM_PIC:
			type = AlbumDB.CONTENT_TYPE_PIC;
			break;
		case AlbumDB.ITEM_ID_PIC:
			type = AlbumDB.CONTENT_ITEM_TYPE_PIC;
			break;

		case AlbumDB.ITEM_VID:
			type = AlbumDB.CONTENT_TYPE_PIC;
			break;
		case AlbumDB.ITEM_ID_VID:
			type = AlbumDB.CONTENT_ITEM_TYPE_PIC;
			break;
		case AlbumDB.ITEM_MUS:
			type = AlbumDB.CONTENT_TYPE_PIC;
			break;
		case AlbumDB.ITEM_ID_MUS:
			type = AlbumDB.CONTENT_ITEM_TYPE_PIC;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri resultUri;

		// Only the three whole-table codes are accepted; an item URI or an unknown URI stops here.
		if (mMatcher.match(uri) != AlbumDB.ITEM_PIC
				&& mMatcher.match(uri) != AlbumDB.ITEM_VID
				&& mMatcher.match(uri) != AlbumDB.ITEM_MUS) {

			throw new IllegalArgumentException("Unknown URI" + uri);
		}

		if (mMatcher.match(uri) == AlbumDB.ITEM_PIC) {
			long _id = db.insert(AlbumDB.TABLE_NAME_PIC, null, values);
			// SQLiteDatabase.insert returns -1 on failure, so a non-positive id falls through to
			// the SQLException below.
			if (_id > 0) {
				// The result is the table's content URI with the new id appended; for example,
				// video row 12 gives CONTENT_URI_VID/12. Observers of that URI are told of the
				// change.
				resultUri = ContentUris.withAppendedId(AlbumDB.CONTENT_URI_PIC, _id);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
		} else if (mMatcher.match(uri) == AlbumDB.ITEM_VID) {
			long _id = db.insert(AlbumDB.TABLE_NAME_VID, null, values);
			if (_id > 0) {
				resultUri = ContentUris.withAppendedId(AlbumDB.CONTENT_URI_VID, _id);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
		} else if (mMatcher.match(uri) == AlbumDB.ITEM_MUS) {
			long _id = db.insert(AlbumDB.TABLE_NAME_MUS, null, values);
			if (_id > 0) {
				resultUri = ContentUris.withAppendedId(AlbumDB.CONTENT_URI_MUS, _id);
				getContext().getContentResolver().notifyChange(resultUri, null);
				return resultUri;
			}
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		
		mDbHelper = new MyDatabaseHelper(getContext());
		// getReadableDatabase returns a writable database when one can be opened, and insert,
		// update and delete need that.
		db = mDbHelper.getReadableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor c = null;
		switch (mMatcher.match(uri)) {
		
		case AlbumDB.ITEM_PIC:
			Log.v("TAG", "db==" + db);
			// Whole-table queries ignore projection, selection, selectionArgs and sortOrder, and
			// return only rows whose user column is the literal test.
			c = db.query(AlbumDB.TABLE_NAME_PIC, null, "user=?", new String[]{"test"}, null, null, null);
			break;
		case AlbumDB.ITEM_ID_PIC:
			Log.v("TAG", "user==" + uri.getLastPathSegment());
			// Item queries read the last segment as a user name, not an _id. For example,
			// NYPictureDB/user1 returns every picture row whose user is user1, in no set order.
			c = db.query(AlbumDB.TABLE_NAME_PIC, null, "user=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;

		case AlbumDB.ITEM_VID:
			Log.v("TAG", "db==" + db);
			c = db.query(AlbumDB.TABLE_NAME_VID, null, "user=?",
					new String[]{"test"}, null, null, null);
			break;
		case AlbumDB.ITEM_ID_VID:
			c = db.query(AlbumDB.TABLE_NAME_VID, null, "user=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;
		case AlbumDB.ITEM_MUS:
			Log.v("TAG", "db==" + db);
			c = db.query(AlbumDB.TABLE_NAME_MUS, null, "user=?",
					new String[]{"test"}, null, null, null);
			break;
		case AlbumDB.ITEM_ID_MUS:
			c = db.query(AlbumDB.TABLE_NAME_MUS, null, "user=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		
		// Lets the cursor's observers be notified when notifyChange is called on this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		// Only whole-table URIs can be updated, and item URIs reach the default case and throw.
		// The returned count is the number of rows changed.
		switch (mMatcher.match(uri)) {

		case AlbumDB.ITEM_PIC:
			count = db.update(AlbumDB.TABLE_NAME_PIC, values, selection, selectionArgs);
			break;

		case AlbumDB.ITEM_VID:
			count = db.update(AlbumDB.TABLE_NAME_VID, values, selection, selectionArgs);
			break;
		case AlbumDB.ITEM_MUS:
			count = db.update(AlbumDB.TABLE_NAME_MUS, values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("this is Unknown Uri：" + uri);
		}
		return count;
	}

}
