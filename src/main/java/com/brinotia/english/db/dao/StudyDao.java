/*
 * Stores textbook records in the jc table of jc.db and unit records in the dy table of dy.db,
 * using one helper for each database. Public save and state methods turn model objects into
 * ContentValues through generateJiaoCai and generateDanYuan, then insert or update rows keyed by
 * id. Reads go through findJiaoCai and findDanYuan, which query the table, map each row with
 * fetchJiaoCai or fetchDanYuan, and close the cursor. Every operation opens its database from the
 * helper and closes it before returning, so no connection is kept between calls. The two databases
 * are separate files, so no operation spans a book and its units together.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.data.Constant;
import cn.quavotia.db.DBUtils;

import com.brinotia.english.db.helper.DanYuanSQLiteHelper;
import com.brinotia.english.db.helper.EnglishWordBookSQLiteHelper;
import com.brinotia.english.model.DanYuan;
import com.brinotia.english.model.EnglishWordBook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One shared object serves every caller and holds both helpers.
 */
public class StudyDao {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static StudyDao instance;

    /**
     * Helper for jc.db, which holds textbooks.
     */
    private EnglishWordBookSQLiteHelper jcHelper;
    /**
     * Helper for dy.db, which holds units.
     */
    private DanYuanSQLiteHelper dyHelper;


    /**
     * Only builds the helpers. No database file is opened or created until the first read or
     * write.
     */
    private StudyDao(Context context) {
        jcHelper = new EnglishWordBookSQLiteHelper(context);
        dyHelper = new DanYuanSQLiteHelper(context);
    }


    /**
     * The context passed on the first call builds the helpers. Later calls return the same object
     * and ignore their argument.
     */
    public static StudyDao getInstance(Context context) {
        if (instance == null) {
            instance = new StudyDao(context);
        }
        return instance;
    }


    /**
     * Inserts the book if no row has its id, otherwise updates that row. For example, id 5 with no
     * stored row becomes an insert, and a second save becomes an update where "id=5". Each save
     * also stamps last_time with the current time, so the book moves to the front of lists sorted
     * by last_time desc. A null argument does nothing.
     */
    public void saveJiaoCai(EnglishWordBook jiaoCai) {
        if (jiaoCai == null) return;
        EnglishWordBook localJc = getJiaoCai(jiaoCai.getId());
        ContentValues values = generateJiaoCai(jiaoCai);
        if (localJc == null) {
            insertJiaoCai(values);
        } else {
            updateJiaoCai(values, "id=" + jiaoCai.getId());
        }
    }


    /**
     * Runs the whole batch in one transaction on dy.db, so all the upserts are written together.
     * The generated values contain neither state nor last_time. An updated unit therefore keeps
     * its stored state and time, and a new unit gets the column defaults: state 0 and the current
     * local time.
     */
    public void saveDanYuan(List<DanYuan> danYuans) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.beginTransaction();
        for (DanYuan dy : danYuans) {
            ContentValues values = generateDanYuan(dy);
            Cursor cursor =
                db.query(DanYuanSQLiteHelper.TABLE_NAME, null, "id=?", new String[]{String.valueOf(dy.getId())}, null, null, null);
            // True only if a row with this id already exists, because id is the primary key.
            if (cursor.moveToNext()) {
                db.update(DanYuanSQLiteHelper.TABLE_NAME, values, "id=" + dy.getId(), null);
            } else {
                db.insert(DanYuanSQLiteHelper.TABLE_NAME, null, values);
            }
            // Closes each cursor inside the loop, before the next unit is queried.
            cursor.close();
        }
        // Marks the transaction as successful, so endTransaction commits it instead of rolling it
        // back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Changes only the state column of one unit. If no row has that id, nothing is written.
     */
    public void stateDanYuan(int id, int state) {
        ContentValues values = new ContentValues();
        values.put(DanYuanSQLiteHelper.Column.STATE, state);
        updateDanyuan(values, "id=" + id);
    }


    /**
     * Changes only the state column of one book and leaves last_time unchanged, so the book's
     * position in sorted lists stays the same.
     */
    public void stateJiaoCai(int id, int state) {
        ContentValues values = new ContentValues();
        values.put(EnglishWordBookSQLiteHelper.Column.STATE, state);
        updateJiaoCai(values, "id=" + id);
    }


    /**
     * Returns the first match, or null if there is none. Since id is the primary key, at most one
     * row can match.
     */
    public EnglishWordBook getJiaoCai(int id) {
        List<EnglishWordBook> list = findJiaoCai(EnglishWordBookSQLiteHelper.Column.ID + "=?", new String[]{String.valueOf(id)}, null);
        if (list != null && list.size() > 0) return list.get(0);
        return null;
    }

    /**
     * Same lookup as getJiaoCai, run against the units table.
     */
    public DanYuan getDyById(int id) {
        List<DanYuan> list = findDanYuan("id=?", new String[]{String.valueOf(id)}, null);
        if (list != null && list.size() > 0) return list.get(0);
        return null;
    }

    /**
     * Returns every unit whose jc column equals bookId, in the table's natural order because no
     * ordering is given. The list is empty when the book has no units.
     */
    public List<DanYuan> getDyByJc(int bookId) {
        return findDanYuan(DanYuanSQLiteHelper.Column.JC + "=?", new String[]{String.valueOf(bookId)}, null);
    }

    /**
     * Returns only books whose type is 1, most recently saved first.
     */
    public List<EnglishWordBook> getEnglishWordBooks() {
        return findJiaoCai(EnglishWordBookSQLiteHelper.Column.TYPE + "=1", null,
                EnglishWordBookSQLiteHelper.Column.LASTTIME + " desc");
    }

    /**
     * Returns every book of any type, newest last_time first.
     */
    public List<EnglishWordBook> getAllJiaoCai() {
        return findJiaoCai(null, null,
                EnglishWordBookSQLiteHelper.Column.LASTTIME + " desc");
    }

    /**
     * Each "?" in the selection is bound from selectionArgs in order. A null selection returns all
     * rows. The result is never null: with no matches it is an empty list.
     */
    private synchronized List<DanYuan> findDanYuan(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        List<DanYuan> list = new ArrayList<DanYuan>();
        Cursor cursor = db.query(DanYuanSQLiteHelper.TABLE_NAME, null, selection,
                selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            list.add(fetchDanYuan(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Works the same way as findDanYuan, reading the jc table through jcHelper.
     */
    private synchronized List<EnglishWordBook> findJiaoCai(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        List<EnglishWordBook> list = new ArrayList<EnglishWordBook>();
        Cursor cursor = db.query(EnglishWordBookSQLiteHelper.TABLE_NAME, null, selection,
                selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            list.add(fetchJiaoCai(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes the book row only. Units in dy.db whose jc equals this id are not touched, because
     * they live in a separate database.
     */
    public synchronized void deleteJiaoCai(int id) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.execSQL("delete from " + EnglishWordBookSQLiteHelper.TABLE_NAME + " where id=" + id);
        db.close();
    }

    private synchronized void insertJiaoCai(ContentValues values) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.insert(EnglishWordBookSQLiteHelper.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * The where string is built by the caller from an integer, for example "id=7", so no selection
     * arguments are passed.
     */
    private synchronized void updateJiaoCai(ContentValues values, String where) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.update(EnglishWordBookSQLiteHelper.TABLE_NAME, values, where, null);
        db.close();
    }

    private synchronized void insertDanYuan(ContentValues values) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.insert(DanYuanSQLiteHelper.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Used by stateDanYuan. saveDanYuan updates through its own open transaction instead.
     */
    private synchronized void updateDanyuan(ContentValues values, String where) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.update(DanYuanSQLiteHelper.TABLE_NAME, values, where, null);
        db.close();
    }

    /**
     * Reads each column by name through DBUtils and copies it onto a new model object. The column
     * names must match those created in EnglishWordBookSQLiteHelper.onCreate.
     */
    private EnglishWordBook fetchJiaoCai(Cursor cursor) {
        int id = DBUtils.getInt(cursor, EnglishWordBookSQLiteHelper.Column.ID);
        String name = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.NAME);
        String desc = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.DESCRIPTION);
        String image = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.IMAGE);
        String label = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.LABEL);
        String nickname = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.NICKNAME);
        String amount = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.AMOUNT);
        String lasttime = DBUtils.getString(cursor, EnglishWordBookSQLiteHelper.Column.LASTTIME);
        int type = DBUtils.getInt(cursor, EnglishWordBookSQLiteHelper.Column.TYPE);
        int state = DBUtils.getInt(cursor, EnglishWordBookSQLiteHelper.Column.STATE);
        int wordId = DBUtils.getInt(cursor, EnglishWordBookSQLiteHelper.Column.WORDID);
        int textId = DBUtils.getInt(cursor, EnglishWordBookSQLiteHelper.Column.TEXTID);
        EnglishWordBook jc = new EnglishWordBook();
        jc.setId(id);
        jc.setName(name);
        jc.setDescription(desc);
        jc.setImage(image);
        jc.setType(type);
        jc.setAmount(amount);
        jc.setLabel(label);
        jc.setNickname(nickname);
        jc.setState(state);
        jc.setWordId(wordId);
        jc.setTextId(textId);
        return jc;
    }

    /**
     * Maps the jc column onto setJiaocai, the link from a unit to its book.
     */
    private DanYuan fetchDanYuan(Cursor cursor) {
        int id = DBUtils.getInt(cursor, DanYuanSQLiteHelper.Column.ID);
        String name = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.NAME);
        String desc = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.DESCRIPTION);
        String image = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.IMAGE);
        String label = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.LABEL);
        String nickname = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.NICKNAME);
        String amount = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.AMOUNT);
        String url = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.URL);
        String dataKey = DBUtils.getString(cursor, DanYuanSQLiteHelper.Column.DATAKEY);
        int jc = DBUtils.getInt(cursor, DanYuanSQLiteHelper.Column.JC);
        int state = DBUtils.getInt(cursor, DanYuanSQLiteHelper.Column.STATE);

        DanYuan dy = new DanYuan();
        dy.setId(id);
        dy.setName(name);
        dy.setDescription(desc);
        dy.setImage(image);
        dy.setJiaocai(jc);
        dy.setAmount(amount);
        dy.setLabel(label);
        dy.setNickname(nickname);
        dy.setUrl(url);
        dy.setState(state);
        dy.setDataKey(dataKey);
        return dy;
    }

    /**
     * Includes the caller's id, so an insert keeps that id as the primary key instead of letting
     * SQLite assign one. last_time is set to now, formatted with Constant.DB_FORMAT.
     */
    private ContentValues generateJiaoCai(EnglishWordBook jc) {

        ContentValues values = new ContentValues();
        values.put(EnglishWordBookSQLiteHelper.Column.ID, jc.getId());
        values.put(EnglishWordBookSQLiteHelper.Column.NAME, jc.getName());
        values.put(EnglishWordBookSQLiteHelper.Column.TYPE, jc.getType());
        values.put(EnglishWordBookSQLiteHelper.Column.IMAGE, jc.getImage());
        values.put(EnglishWordBookSQLiteHelper.Column.DESCRIPTION, jc.getDescription());
        values.put(EnglishWordBookSQLiteHelper.Column.LABEL, jc.getLabel());
        values.put(EnglishWordBookSQLiteHelper.Column.NICKNAME, jc.getNickname());
        values.put(EnglishWordBookSQLiteHelper.Column.AMOUNT, jc.getAmount());
        values.put(EnglishWordBookSQLiteHelper.Column.WORDID, jc.getWordId());
        values.put(EnglishWordBookSQLiteHelper.Column.TEXTID, jc.getTextId());
        values.put(EnglishWordBookSQLiteHelper.Column.STATE, jc.getState());
        values.put(EnglishWordBookSQLiteHelper.Column.LASTTIME, Constant.DB_FORMAT.format(new Date()));
        return values;
    }

    /**
     * Leaves out state and last_time, so saving a unit never overwrites those columns. See
     * saveDanYuan.
     */
    private ContentValues generateDanYuan(DanYuan dy) {
        ContentValues values = new ContentValues();
        values.put(DanYuanSQLiteHelper.Column.ID, dy.getId());
        values.put(DanYuanSQLiteHelper.Column.NAME, dy.getName());
        values.put(DanYuanSQLiteHelper.Column.JC, dy.getJiaocai());
        values.put(DanYuanSQLiteHelper.Column.IMAGE, dy.getImage());
        values.put(DanYuanSQLiteHelper.Column.DESCRIPTION, dy.getDescription());
        values.put(DanYuanSQLiteHelper.Column.LABEL, dy.getLabel());
        values.put(DanYuanSQLiteHelper.Column.NICKNAME, dy.getNickname());
        values.put(DanYuanSQLiteHelper.Column.DATAKEY, dy.getDataKey());
        values.put(DanYuanSQLiteHelper.Column.AMOUNT, dy.getAmount());
        values.put(DanYuanSQLiteHelper.Column.URL, dy.getUrl());
        return values;
    }

}
