/*
 * Creates and opens a SQLite database with one table that keeps, for each study date, a count of
 * words studied and a count reviewed. The table is built only when the database file is first
 * made, and the public Column names give the column strings for queries.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnglishWordHistorySQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "english_word_history.db";

    public static final String TABLE_NAME = "english_word_history";

    private static final int DB_VERSION = 1;

    public EnglishWordHistorySQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // studyDate is the primary key, so each date string can appear in only one row; a plain
        // second insert for the same date fails. Both counts start at 0 when omitted.
        db.execSQL("create table " + TABLE_NAME + "(" +
                Column.STUDY_DATE + " varchar(255) primary key, " +
                Column.STUDY_AMOUNT + " integer default 0, " +
                Column.REVIEW_AMOUNT + " integer default 0" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public interface Column {
        String STUDY_DATE = "studyDate";
        String STUDY_AMOUNT = "studyAmount";
        String REVIEW_AMOUNT = "reviewAmount";
    }
}
