/*
 * Defines dy.db, which holds one dy table of units. Each row links to a textbook through the jc
 * integer column. StudyDao builds its queries from the Column names.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DanYuanSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dy.db";
    /**
     * onUpgrade does nothing, so any schema change under a higher version reaches only new
     * installs, through onCreate.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "dy";

    /**
     * These names must match the columns created in onCreate and the ones StudyDao reads and
     * writes.
     */
    public interface Column {
        String ID = "id";
        String NAME = "name";
        String LABEL = "label";
        String JC = "jc";
        String DESCRIPTION = "description";
        String NICKNAME = "nickname";
        String AMOUNT = "amount";
        String URL = "url";
        String DATAKEY = "datakey";
        String STATE = "state";
        String LASTTIME = "last_time";
        String IMAGE = "image";
    }

    public DanYuanSQLiteHelper(Context context) {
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
        builder.append(Column.URL).append(" varchar(255), ");
        builder.append(Column.DATAKEY).append(" varchar(255), ");
        builder.append(Column.STATE).append(" integer default 0, ");
        builder.append(Column.JC).append(" integer default 1, ");
        builder.append(Column.LASTTIME).append(" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime')), ");
        builder.append(Column.IMAGE).append(" varchar(255)");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
