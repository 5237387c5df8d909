/*
 * Opens the local score.db database at schema version 1 and creates its single score table on
 * first use.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreSQLiteOpenHelper extends SQLiteOpenHelper {

    public ScoreSQLiteOpenHelper(Context context) {
        super(context, "score.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type defaults to 0, so an insert that omits it stores type 0.
        db.execSQL("create table score(id integer primary key autoincrement, lesson integer, score integer, type integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
