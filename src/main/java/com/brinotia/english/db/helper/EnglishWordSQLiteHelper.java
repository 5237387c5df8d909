/*
 * Defines english_word.db, which holds one english_word table of words. Each row stores the word,
 * its translation, pronunciation, extra text, an example and three option strings, along with
 * integer counters and timestamps. dbid is the primary key. id is a separate plain integer with no
 * unique constraint, so the same id may appear in several rows. book_id and unit_id are plain
 * integers defaulting to 0, with no constraint tying them to other tables.
 */
package com.brinotia.english.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class EnglishWordSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "english_word.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "english_word";

    /**
     * WORD maps to the column "name", not "word", so queries must use the constant rather than the
     * field's meaning.
     */
    public interface Column {
        String DBID = "dbid";
        String ID = "id";
        String WORD = "name";
        String TRANS = "trans";
        String PROUNCE = "prounce";
        String ADDITIONAL = "additional";
        String AMOUNT = "amount";
        String SCORE = "score";
        String FAILURE = "failure";
        String BOOK_ID = "book_id";
        String UNIT_ID = "unit_id";
        String SAMPLE = "sample";
        String OPTION1 = "option1";
        String OPTION2 = "option2";
        String OPTION3 = "option3";

        String CREATE_TIME = "create_time";
        String STUDY_TIME = "study_time";
        String REVIEW_TIME = "review_time";
    }

    /**
     * The annotation allows a null context, which the SQLiteOpenHelper constructor is given as is.
     */
    public EnglishWordSQLiteHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(TABLE_NAME).append("(");
        builder.append(Column.DBID).append(" integer primary key, ");
        builder.append(Column.ID).append(" integer, ");
        builder.append(Column.WORD).append(" varchar(255), ");
        builder.append(Column.TRANS).append(" varchar(255), ");
        builder.append(Column.PROUNCE).append(" varchar(255), ");
        builder.append(Column.ADDITIONAL).append(" varchar(255), ");
        builder.append(Column.AMOUNT).append(" integer default 0, ");
        builder.append(Column.SCORE).append(" integer default 0, ");
        builder.append(Column.FAILURE).append(" integer default 0, ");
        builder.append(Column.BOOK_ID).append(" integer default 0, ");
        builder.append(Column.UNIT_ID).append(" integer default 0, ");
        builder.append(Column.SAMPLE).append(" varchar(255), ");
        builder.append(Column.OPTION1).append(" varchar(255), ");
        builder.append(Column.OPTION2).append(" varchar(255), ");
        builder.append(Column.OPTION3).append(" varchar(255), ");
        builder.append(Column.CREATE_TIME).append(" DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime')), ");
        builder.append(Column.STUDY_TIME).append(" DATETIME, ");
        builder.append(Column.REVIEW_TIME).append(" DATETIME");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
