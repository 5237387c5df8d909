/*
 * Stores word books (table jc) and their units (table dy) in SQLite through two separate helpers.
 * A single lazily created instance serves every caller. Saves are upserts keyed by id: the code
 * checks whether the row exists, then inserts or updates it. Most methods open a writable
 * database, do one operation, and close it again, and the private query and write methods are
 * synchronized on the instance. Cursor rows are mapped to model objects field by field, and models
 * are turned back into ContentValues for writes.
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

public class EnglishWordBookDao {
    private static EnglishWordBookDao instance;
    private EnglishWordBookSQLiteHelper jcHelper;
    private DanYuanSQLiteHelper dyHelper;

    private EnglishWordBookDao(Context context) {
        jcHelper = new EnglishWordBookSQLiteHelper(context);
        dyHelper = new DanYuanSQLiteHelper(context);
    }

    /**
     * Builds the instance on the first call only; context arguments passed on later calls are
     * ignored. The null check itself is not synchronized.
     */
    public static EnglishWordBookDao getInstance(Context context) {
        if (instance == null) {
            instance = new EnglishWordBookDao(context);
        }
        return instance;
    }

    /**
     * Removes only the book row. Its units live in a separate table and are removed by
     * deleteUnits, which matches units on their jc column.
     */
    public void deleteBook(int jcId) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.delete("jc", "id=?", new String[]{String.valueOf(jcId)});
        db.close();
    }

    public void deleteUnits(int jcId) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.delete("dy", "jc=?", new String[]{String.valueOf(jcId)});
        db.close();
    }

    /**
     * Null input is ignored. The stored row is looked up by id first: a missing row is inserted,
     * and an existing one is overwritten in every column generateJiaoCai fills, with last_time
     * reset to now.
     */
    public void saveJiaoCai(EnglishWordBook jc) {
        if (jc == null) {
            return;
        }
        EnglishWordBook dbjc = getJiaoCai(jc.getId());
        ContentValues values = generateJiaoCai(jc);
        if (dbjc == null) {
            // 数据库不存在该教材
            insertJiaoCai(values);
        } else {
            // 数据库中存在该教材
            updateJiaoCai(values, "id=" + jc.getId());
        }
    }

    /**
     * Every unit is written inside one transaction on the dy database. Each unit's existence is
     * checked by id within that transaction, so the list is upserted as one batch.
     */
    public void saveDanYuan(List<DanYuan> dyList) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.beginTransaction();
        for (DanYuan dy : dyList) {
            ContentValues values = generateDanYuan(dy);
            // check the unit exists
            Cursor cursor = db.query("dy", null, "id=?", new String[]{String.valueOf(dy.getId())}, null, null, null);
            if (cursor.moveToNext()) {
                // generateDanYuan leaves out state, so updating an existing unit keeps the state
                // set earlier by stateDanYuan.
                db.update("dy", values, "id=" + dy.getId(), null);
            } else {
                db.insert("dy", null, values);
            }
            cursor.close();
        }
        // Marking the transaction successful before endTransaction is what commits the batch;
        // without this call, endTransaction rolls back every row written.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Changes only the state column of the unit with this id; no other column is touched.
     */
    public void stateDanYuan(int dyId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        updateDanyuan(values, "id=" + dyId);
    }

    public void stateJiaoCai(int jcId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        updateJiaoCai(values, "id=" + jcId);
    }

    /**
     * findJiaoCai returns an empty list rather than null when nothing matches, and that case gives
     * null here. If more than one row matched, the first would be returned.
     */
    public EnglishWordBook getJiaoCai(int id) {
        List<EnglishWordBook> jcList = findJiaoCai("id=?", new String[]{String.valueOf(id)}, null);
        if (jcList == null || jcList.size() <= 0) {
            return null;
        } else {
            return jcList.get(0);
        }
    }

    public DanYuan getDyById(int id) {
        List<DanYuan> dyList = findDanYuan("id=?", new String[]{String.valueOf(id)}, null);
        if (dyList == null || dyList.size() <= 0) {
            return null;
        } else {
            return dyList.get(0);
        }
    }

    public List<DanYuan> getDyByJc(int jcId) {
        return findDanYuan("jc=?", new String[]{String.valueOf(jcId)}, null);
    }

    /**
     * Only books with type 1, ordered so the one saved most recently comes first, because every
     * save refreshes last_time.
     */
    public List<EnglishWordBook> getEnglishWordBooks() {
        return findJiaoCai("type=1", null, "last_time desc");
    }

    public List<EnglishWordBook> getAllJiaoCai() {
        return findJiaoCai(null, null, "last_time desc");
    }

    /**
     * Opens the database, copies every matching row into a model, and closes both cursor and
     * database before returning. Callers therefore get a detached list, empty if nothing matches.
     */
    private synchronized List<DanYuan> findDanYuan(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        List<DanYuan> results = new ArrayList<DanYuan>();
        Cursor cursor = db.query("dy", null, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            results.add(fetchDanYuan(cursor));
        }
        cursor.close();
        db.close();
        return results;
    }

    private synchronized List<EnglishWordBook> findJiaoCai(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        List<EnglishWordBook> results = new ArrayList<EnglishWordBook>();
        Cursor cursor = db.query("jc", null, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            results.add(fetchJiaoCai(cursor));
        }
        cursor.close();
        db.close();
        return results;
    }

    /**
     * Same effect as deleteBook, but done through raw SQL with the id concatenated in, and
     * synchronized like the other writes.
     */
    public synchronized void deleteJiaoCai(int jcId) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.execSQL("delete from jc where id=" + jcId);
        db.close();
    }

    private synchronized void insertJiaoCai(ContentValues values) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.insert("jc", null, values);
        db.close();
    }

    private synchronized void updateJiaoCai(ContentValues values, String whereCause) {
        SQLiteDatabase db = jcHelper.getWritableDatabase();
        db.update("jc", values, whereCause, null);
        db.close();
    }

    private synchronized void insertDanYuan(ContentValues values) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.insert("dy", null, values);
        db.close();
    }

    private synchronized void updateDanyuan(ContentValues values, String whereCause) {
        SQLiteDatabase db = dyHelper.getWritableDatabase();
        db.update("dy", values, whereCause, null);
        db.close();
    }

    /**
     * Maps one jc row to a book model, reading columns by name through DBUtils. The cursor must
     * already be positioned on a row.
     */
    private EnglishWordBook fetchJiaoCai(Cursor c) {
        int id = DBUtils.getInt(c, "id");
        String name = DBUtils.getString(c, "name");
        String description = DBUtils.getString(c, "description");
        String image = DBUtils.getString(c, "image");
        String label = DBUtils.getString(c, "label");
        String nickname = DBUtils.getString(c, "nickname");
        String amount = DBUtils.getString(c, "amount");
        String last_time = DBUtils.getString(c, "last_time");
        int type = DBUtils.getInt(c, "type");
        int state = DBUtils.getInt(c, "state");
        int wordId = DBUtils.getInt(c, "wordId");
        int textId = DBUtils.getInt(c, "textId");
        EnglishWordBook jc = new EnglishWordBook();
        jc.setId(id);
        jc.setName(name);
        jc.setDescription(description);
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
     * Maps one dy row to a unit; the column jc becomes the unit's jiaocai, the id of the book it
     * belongs to.
     */
    private DanYuan fetchDanYuan(Cursor c) {
        int id = DBUtils.getInt(c, "id");
        String name = DBUtils.getString(c, "name");
        String description = DBUtils.getString(c, "description");
        String image = DBUtils.getString(c, "image");
        String label = DBUtils.getString(c, "label");
        String nickname = DBUtils.getString(c, "nickname");
        String amount = DBUtils.getString(c, "amount");
        String url = DBUtils.getString(c, "url");
        String dataKey = DBUtils.getString(c, "datakey");
        int jiaocai = DBUtils.getInt(c, "jc");
        int state = DBUtils.getInt(c, "state");
        DanYuan dy = new DanYuan();
        dy.setId(id);
        dy.setName(name);
        dy.setDescription(description);
        dy.setImage(image);
        dy.setJiaocai(jiaocai);
        dy.setAmount(amount);
        dy.setLabel(label);
        dy.setNickname(nickname);
        dy.setUrl(url);
        dy.setState(state);
        dy.setDataKey(dataKey);
        return dy;
    }

    /**
     * Includes the id, so an insert keeps the caller's id instead of letting the database assign
     * one. last_time is always the current time, formatted with the shared database date format.
     */
    private ContentValues generateJiaoCai(EnglishWordBook jc) {
        ContentValues values = new ContentValues();
        values.put("id", jc.getId());
        values.put("name", jc.getName());
        values.put("type", jc.getType());
        values.put("image", jc.getImage());
        values.put("description", jc.getDescription());
        values.put("label", jc.getLabel());
        values.put("nickname", jc.getNickname());
        values.put("amount", jc.getAmount());
        values.put("wordId", jc.getWordId());
        values.put("textId", jc.getTextId());
        values.put("state", jc.getState());
        values.put("last_time", Constant.DB_FORMAT.format(new Date()));
        return values;
    }

    /**
     * Has no state entry. A newly inserted unit therefore takes whatever default the table defines
     * for state.
     */
    private ContentValues generateDanYuan(DanYuan dy) {
        ContentValues values = new ContentValues();
        values.put("id", dy.getId());
        values.put("name", dy.getName());
        values.put("jc", dy.getJiaocai());
        values.put("image", dy.getImage());
        values.put("description", dy.getDescription());
        values.put("label", dy.getLabel());
        values.put("nickname", dy.getNickname());
        values.put("datakey", dy.getDataKey());
        values.put("amount", dy.getAmount());
        values.put("url", dy.getUrl());
        return values;
    }

}
