/*
 * Defines english_book_unit.db, which holds one english_book_unit table. Each row stores a unit's
 * id, name, owning book id, and sort position.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnglishWordUnitSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "english_book_unit.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "english_book_unit";

    /**
     * BOOK maps to the column "bookid" and INDEX to "sortno", so SQL must use these column names,
     * not the constant names.
     */
    public interface Column {
        String ID = "id";
        String NAME = "name";
        String BOOK = "bookid";
        String INDEX = "sortno";
    }

    public EnglishWordUnitSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(TABLE_NAME).append("(");
        builder.append(Column.ID).append(" integer primary key, ");
        builder.append(Column.NAME).append(" varchar(255), ");
        builder.append(Column.BOOK).append(" integer,");
        builder.append(Column.INDEX).append(" integer default 0").append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
