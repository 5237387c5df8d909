/*
 * Defines jc.db, which holds one jc table of textbooks that StudyDao reads and writes. A fresh
 * install creates every column in onCreate. A version 1 database gains the wordId and textId
 * columns in onUpgrade, so both paths end with the same schema.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class EnglishWordBookSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jc.db";
    /**
     * Raising this from 1 to 2 makes existing version 1 databases run onUpgrade when the helper
     * first opens them.
     */
    private static final int DB_VERSION = 2;

    public static final String TABLE_NAME = "jc";

    /**
     * WORDID and TEXTID are camel-case column names, and ALTER statements in onUpgrade must use
     * exactly these names.
     */
    public interface Column {
        String ID = "id";
        String NAME = "name";
        String LABEL = "label";
        String DESCRIPTION = "description";
        String NICKNAME = "nickname";
        String AMOUNT = "amount";
        String TYPE = "type";
        String WORDID = "wordId";
        String TEXTID = "textId";
        String STATE = "state";
        String LASTTIME = "last_time";
        String IMAGE = "image";
    }

    public EnglishWordBookSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(TABLE_NAME).append("(");
        builder.append(Column.ID).append(" integer primary key, ");
        builder.append(Column.NAME).append(" varchar(255), ");
        builder.append(Column.LABEL).append(" varchar(255), ");
        builder.append(Column.DESCRIPTION).append(" varchar(255), ");
        builder.append(Column.NICKNAME).append(" varchar(255), ");
        builder.append(Column.AMOUNT).append(" varchar(255), ");
        builder.append(Column.TYPE).append(" integer default 0, ");
        builder.append(Column.WORDID).append(" integer default 0, ");
        builder.append(Column.TEXTID).append(" integer default 0, ");
        builder.append(Column.STATE).append(" integer default 0, ");
        builder.append(Column.LASTTIME).append(" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime')), ");
        builder.append(Column.IMAGE).append(" varchar(255)");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            DBUtils.execute(db, "ALTER table jc ADD COLUMN wordId integer default 0");

            DBUtils.execute(db, "ALTER table jc ADD COLUMN textId integer default 0");

        }
    }
}
