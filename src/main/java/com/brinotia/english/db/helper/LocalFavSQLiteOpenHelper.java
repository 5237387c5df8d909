/*
 * Creates localfav.db, which holds one localfav table pairing a course integer with a fav integer.
 * Its column names are written inline, with no constants.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalFavSQLiteOpenHelper extends SQLiteOpenHelper {

    public LocalFavSQLiteOpenHelper(Context context) {
        super(context, "localfav.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With autoincrement, SQLite never reuses the id of a deleted row.
        db.execSQL("create table localfav(id integer primary key autoincrement, course integer, fav integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
