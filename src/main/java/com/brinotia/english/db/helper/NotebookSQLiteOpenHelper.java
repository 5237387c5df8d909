/*
 * Defines notebook.db, which holds one notebook table. Each row has a type, a content string, four
 * separate skill scores, a lastTime value and an overall score. No column is a primary key, so the
 * hidden SQLite rowid is each row's only identity, and rows with the same content can coexist.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;

public class NotebookSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "notebook.db";
    public static final String TABLE_NAME = "notebook";
    private static final int DB_VERSION = 1;

    public interface Column {

        String TYPE = "type";
        String CONTENT = "content";
        String SCORE_READ = "score_read";
        String SCORE_WORD = "score_word";
        String SCORE_IMAGE = "score_image";
        String SCORE_SPELL = "score_spell";
        /**
         * Stored as an integer defaulting to 0, not as a DATETIME like the time columns in the
         * other helpers.
         */
        String LAST_TIME = "lastTime";
        String SCORE = "score";
    }

    public NotebookSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(TABLE_NAME).append("(");
        builder.append(Column.TYPE).append(" integer default 0, ");
        builder.append(Column.CONTENT).append(" varchar(255), ");
        builder.append(Column.SCORE_READ).append(" int default 0, ");
        builder.append(Column.SCORE_WORD).append(" int default 0, ");
        builder.append(Column.SCORE_IMAGE).append(" int default 0, ");
        builder.append(Column.SCORE_SPELL).append(" int default 0, ");
        builder.append(Column.LAST_TIME).append(" integer default 0, ");
        builder.append(Column.SCORE).append(" integer default 0");
        builder.append(")");
        String sql = builder.toString();
        DBUtils.execute(db, sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
