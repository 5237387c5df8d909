/*
 * Keeps one row per study date, each holding a count of words studied and a count reviewed.
 * addAmountOne stamps today's date and adds one to either the study or the review count.
 * saveEnglishWordHistory reads the row for the date, adds the increments, and then updates the row
 * or inserts a new one. getEnglishHistoryList returns the latest rows for display.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.data.Constant;
import cn.quavotia.db.DBUtils;

import com.brinotia.english.db.helper.EnglishWordHistorySQLiteHelper;
import com.brinotia.english.model.EnglishWordHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnglishWordHistoryDao {
	private EnglishWordHistorySQLiteHelper helper;
	private static EnglishWordHistoryDao instance;

	private EnglishWordHistoryDao(Context context) {
		helper = new EnglishWordHistorySQLiteHelper(context);
	}

	public static EnglishWordHistoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new EnglishWordHistoryDao(context);
		}
		return instance;
	}

	/**
	 * The limit is passed as the SQL LIMIT, and the rows are sorted by studyDate descending as
	 * stored text, newest first.
	 */
	public List<EnglishWordHistory> getEnglishHistoryList(int limit) {

		List<EnglishWordHistory> ret = new ArrayList<>();

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = db.query("english_word_history", null, null, null, null, null, "studyDate DESC", String.valueOf(limit));
		while (cursor.moveToNext()) {
			EnglishWordHistory history = fetchEnglishWordHistory(cursor);
			ret.add(history);
		}
		cursor.close();
		db.close();

		return ret;
	}

	/**
	 * Adds exactly one to one counter for today. For isReview true, saveEnglishWordHistory gets
	 * (date, 0, 1). If today's row already holds 4 studied and 2 reviewed, it becomes 4 and 3.
	 */
	public void addAmountOne(boolean isReview) {
		String date = Constant.FORMAT.format(new Date());
		int study = 0;
		int review = 0;
		if (isReview) {
			review = 1;
		} else {
			study = 1;
		}

		saveEnglishWordHistory(date, study, review);
	}

	/**
	 * A read-modify-write: the date row is fetched, the increments are added to its counts, and
	 * the result is written back. A date with no row starts from a new model's counts.
	 */
	public void saveEnglishWordHistory(String date, int study, int review) {
		EnglishWordHistory history = getEnglishWordHistoryByDate(date);
		boolean edit = true;
		if (history == null) {
			edit = false;
			history = new EnglishWordHistory();
		}
		history.setStudyDate(date);
		history.setStudyAmount(history.getStudyAmount() + study);
		history.setReviewAmount(history.getReviewAmount() + review);

		// db save
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		if (edit) {
			// The row is matched by studyDate rather than an id, so the date string must be
			// formatted the same way on every call, or a second row for the same day is created.
			sqLiteDatabase.update("english_word_history", generateValues(history), "studyDate=?", new String[]{date});
		} else {
			sqLiteDatabase.insert("english_word_history", null, generateValues(history));
		}

		sqLiteDatabase.close();
	}

	/**
	 * Returns the first row whose studyDate equals the given string, or null if there is none; the
	 * database is closed before returning.
	 */
	public EnglishWordHistory getEnglishWordHistoryByDate(String studyDate) {
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("english_word_history", null, "studyDate=?", new String[]{studyDate},
				null, null, null, null);
		EnglishWordHistory history = null;
		if (cursor.moveToNext()) {
			history = fetchEnglishWordHistory(cursor);
		}
		cursor.close();
		sqLiteDatabase.close();
		return history;
	}


	/**
	 * Writes all three columns, so an update replaces the stored counts with the summed values
	 * held in the model.
	 */
	private ContentValues generateValues(EnglishWordHistory historyByDate) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("studyDate", historyByDate.getStudyDate());
		contentValues.put("studyAmount", historyByDate.getStudyAmount());
		contentValues.put("reviewAmount", historyByDate.getReviewAmount());
		return contentValues;
	}


	private EnglishWordHistory fetchEnglishWordHistory(Cursor cursor) {
		EnglishWordHistory history = new EnglishWordHistory();
		history.setStudyDate(DBUtils.getString(cursor,"studyDate"));
		history.setStudyAmount(DBUtils.getInt(cursor, "studyAmount"));
		history.setReviewAmount(DBUtils.getInt(cursor, "reviewAmount"));

		return history;
	}


}
