/*
 * Keeps a best score per lesson and type in the score table. getScore returns -1 when no row
 * exists, and saveOrUpdate uses that to choose between inserting a row and raising an existing
 * score. The overloads without a type use type 0.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.english.db.helper.ScoreSQLiteOpenHelper;

/**
 * 记录学习分数数据交互类
 */
public class ScoreDao {
	
	private static ScoreDao instance;
	private ScoreSQLiteOpenHelper helper;

	public ScoreDao(Context context) {
		helper = new ScoreSQLiteOpenHelper(context);
	}

	public static ScoreDao getInstance(Context context) {
		if (instance == null) {
			instance = new ScoreDao(context);
		}
		return instance;
	}

	public int getScore(int lesson) {
		return getScore(lesson, 0);
	}

	public int getScore(int lesson, int type) {
		// -1 is returned when no row matches lesson and type.
		int score = -1;

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = db.query("score", null, "lesson=? and type=?", new String[] { String.valueOf(lesson), String.valueOf(type) }, null, null, null);
		if (cursor.moveToNext()) {
			score = cursor.getInt(cursor.getColumnIndex("score"));
		}

		cursor.close();
		db.close();

		return score;
	}

	public void saveOrUpdate(int lesson, int score) {
		saveOrUpdate(lesson, score, 0);
	}

	/**
	 * 保存或修改成绩数据
	 * 
	 * @param leassonNum 课程编号
	 * @param score 分数
	 * @param type 类型
	 */
	public void saveOrUpdate(int leassonNum, int score, int type) {
		// A stored score replaces the old one only when the new score is higher. Stored 70 with
		// new 65 keeps 70, while new 90 updates it to 90.
		int storedScore = getScore(leassonNum, type);
		if (storedScore < 0) {
			SQLiteDatabase db = helper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("lesson", leassonNum);
			cv.put("score", score);
			cv.put("type", type);

			db.insert("score", "id", cv);
			db.close();
		} else if (score > storedScore) {
			update(leassonNum, score, type);
		}
	}

	/**
	 * 修改成绩数据
	 * @param lesson 课程编号
	 * @param score 分数
	 * @param type 类型
	 */
	public void update(int lesson, int score, int type) {
		// Overwrites the score unconditionally, unlike saveOrUpdate.
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("score", score);

		db.update("score", cv, "lesson=? and type=?", new String[] { String.valueOf(lesson), String.valueOf(type) });

		db.close();
	}

}
