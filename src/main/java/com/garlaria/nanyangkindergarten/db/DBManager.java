/*
 * Wraps one SQLite database for adding, updating, deleting and listing PersonTable rows as Person
 * objects. The constructor opens the database writable and keeps it until closeDB. Every method
 * uses the same db field, so none may be called after closeDB. Update and delete match rows by
 * name, so all rows sharing a name are affected together.
 */
package com.garlaria.nanyangkindergarten.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Database Manager Class
 *
 */
public class DBManager {

    /**
     * helper serves only to open db, which is shared by every method.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    /**
     * DBManager constructor
     *
     * @param context {@link android.content.Context}
     */
    public DBManager(Context context) {

        Log.d(AppConstants.LOG_TAG, "DBManager --> Constructor");

        helper = new DatabaseHelper(context);

        db = helper.getWritableDatabase();
    }

    /**
     * @param persons --> Add List Of Person to Table
     */
    public void add(List<Person> persons) {

        Log.d(AppConstants.LOG_TAG, "DBManager --> add");

        // All inserts run in one transaction. If any insert throws, endTransaction runs without
        // setTransactionSuccessful, and none of the list's rows are kept.
        db.beginTransaction();
        try {
            for (Person person : persons) {
                // The null fills the first column, and the three arguments bind in order to the
                // next three, so this depends on PersonTable's column order.
                db.execSQL("INSERT INTO PersonTable VALUES(null, ?, ?, ?)", new Object[]{
                        person.name, person.info,person.img});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param person --> Update the Person's image
     */
    public void updateAge(Person person) {

        Log.d(AppConstants.LOG_TAG, "DBManager --> updateAge");

        // Sets only the img column, for every row whose name equals person.name; other fields of
        // person are not written.
        ContentValues cv = new ContentValues();
        cv.put("img", person.img);
        db.update("PersonTable", cv, "name = ?", new String[]{person.name});
    }

    /**
     * @param person --> delete Person from Database
     */
    public void deleteOldPerson(Person person) {

        Log.d(AppConstants.LOG_TAG, "DBManager --> deleteOldPerson");
        // Removes every row with that name, not just one; person._id is not used.
        db.delete("PersonTable", "name = ?", new String[]{String
                .valueOf(person.name)});
    }

    /**
     * @return List<Person> --> Person List
     */
    public List<Person> query() {

        Log.d(AppConstants.LOG_TAG, "DBManager --> query");

        ArrayList<Person> persons = new ArrayList<Person>();
        Cursor c = queryTheCursor();
        // The cursor starts before the first row, so an empty table yields an empty list.
        while (c.moveToNext()) {
            Person person = new Person();
            person._id = c.getInt(c.getColumnIndex("_id"));
            person.name = c.getString(c.getColumnIndex("name"));
            person.info = c.getString(c.getColumnIndex("info"));
            person.img = c.getString(c.getColumnIndex("img"));
            persons.add(person);
        }
        c.close();
        return persons;
    }

    /**
     * @return Cursor --> database
     */
    public Cursor queryTheCursor() {

        Log.d(AppConstants.LOG_TAG, "DBManager --> queryTheCursor");

        // Returns an open cursor over all rows and columns. The caller owns it and must close it,
        // as query does.
        Cursor c = db.rawQuery("SELECT * FROM PersonTable", null);
        return c;
    }

    /**
     * close the database
     */
    public void closeDB() {

        Log.d(AppConstants.LOG_TAG, "DBManager --> closeDB");

        db.close();
    }
}
