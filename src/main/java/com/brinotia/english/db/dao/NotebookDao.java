/*
 * Stores per-item study results in the notebook table, keyed by the pair of type and content. The
 * four save methods share one pattern: look up the existing row through getLessonScore, then
 * either start a new Notebook with the given partial score or average the new score into the
 * stored one. They then call calculateScore and insert or update the row. Queries filter by type
 * and optionally by an overall score band, and each method opens and closes its own connection.
 * lastTime is stamped on every write and orders results, but it is never read back into the model.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;

import com.brinotia.english.db.helper.NotebookSQLiteOpenHelper;
import com.brinotia.english.model.Notebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学习情况记录表数据处理
 */
public class NotebookDao {
	
	private static NotebookDao instance;
	private NotebookSQLiteOpenHelper helper;
	
	/** private constructor */
	private NotebookDao(Context context) {
		helper = new NotebookSQLiteOpenHelper(context);
	}

	public static NotebookDao getInstance(Context context) {
		if (instance == null) {
			instance = new NotebookDao(context);
		}
		return instance;
	}

	/**
	 * 根据分数段从笔记簿中取得课程
	 * @param type 类型
	 * @param level 分数段（1表示获取60分以下的，2表示获取60-80分的，3表示获取80分以上的）
	 */
	public List<Notebook> getLessonByLevel(int type, int level) {
		// Bands: level 1 is below 60, level 2 is 60 inclusive to 80 exclusive, and level 3 is 80
		// or above. Any other level, such as 0, adds no score filter and returns every row of the
		// type.
		String selection = "type=?";
		if (level == 1) {
			selection += " AND score<60";
		} else if (level == 2) {
			selection += " AND score>=60 AND score<80";
		} else if (level == 3) {
			selection += " AND score>=60 AND score>=80";
		}
		
		List<Notebook> notebooks = new ArrayList<Notebook>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		// Newest first by lastTime.
		Cursor cursor = db.query("notebook", null, selection, new String[] { String.valueOf(type) }, null, null, "lastTime DESC");
		
		while (cursor.moveToNext()) {
			Notebook note = fetchValues(cursor);
			notebooks.add(note);
		}
		
		cursor.close();
		db.close();
		
		return notebooks;
	}

	/** 取得分数最低的若干项课程（按分数从低到高） */
	public List<Notebook> getWorstLessons(int type, int amount) {
		List<Notebook> list = new ArrayList<Notebook>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Lowest overall scores first, limited to amount rows.
		Cursor cursor = db.query("notebook", null, "type=?", new String[] { String.valueOf(type) }, null, null, "score", String.valueOf(amount));
		
		while (cursor.moveToNext()) {
			Notebook notebook = fetchValues(cursor);
			list.add(notebook);
		}
		
		cursor.close();
		db.close();
	
		return list;
	}

	/** 取得学习情况 */
	public Notebook getLessonScore(int type, String content) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the first matching row is used. null means no record yet, which the save methods
		// treat as the new case.
		Cursor cursor = db.query("notebook", null, "type=? AND content=?", new String[] { String.valueOf(type), content }, null, null, null);
		Notebook notebook = null;
		
		if (cursor.moveToNext()) {
			notebook = fetchValues(cursor);
		}
		
		cursor.close();
		db.close();
		
		return notebook;
	}

	/** 保存单词学习情况 */
	public void saveWord(int lessonType, String kenzi, int score) {
		// Lookup and write use separate connections. The new-or-existing decision rests on the
		// lookup made just before.
		boolean isNew = false;
		Notebook notebook = getLessonScore(lessonType, kenzi);
		if (notebook == null) {
			isNew = true;
			notebook = new Notebook();
			notebook.setType(lessonType);
			notebook.setContent(kenzi);
			notebook.setWordScore(score);
		} else {
			// The integer average halves the weight of older results. Stored 70 and new 85 give
			// (85+70)/2 = 77.
			int newWordScore = (score + notebook.getWordScore()) / 2;
			notebook.setWordScore(newWordScore);
		}
		
		// Runs before the write because generateValues stores getScore() in the score column that
		// the band queries filter on.
		notebook.calculateScore();
		
		if (isNew) {
			insert(notebook);
		} else {
			update(notebook);
		}
	}

	/** 保存图片学习情况 */
	public void saveImage(int lessonType, String kenzi, int score) {
		boolean isNew = false;
		Notebook notebook = getLessonScore(lessonType, kenzi);
		if (notebook == null) {
			isNew = true;
			notebook = new Notebook();
			notebook.setType(lessonType);
			notebook.setContent(kenzi);
			notebook.setImageScore(score);
		} else {
			int newScore = (score + notebook.getImageScore()) / 2;
			notebook.setImageScore(newScore);
		}
		
		notebook.calculateScore();
		
		if (isNew) {
			insert(notebook);
		} else {
			update(notebook);
		}
	}

	/** 保存拼写学习情况 */
	public void saveSpell(int lessonType, String kenzi, int score) {
		boolean isNew = false;
		Notebook notebook = getLessonScore(lessonType, kenzi);
		if (notebook == null) {
			isNew = true;
			notebook = new Notebook();
			notebook.setType(lessonType);
			notebook.setContent(kenzi);
			notebook.setSpellScore(score);
		} else {
			int newScore = (score + notebook.getSpellScore()) / 2;
			notebook.setSpellScore(newScore);
		}
		
		notebook.calculateScore();
		
		if (isNew) {
			insert(notebook);
		} else {
			update(notebook);
		}
	}

	/** 保存朗读学习情况 */
	public void saveRead(int lessonType, String kenzi, int score) {
		boolean isNew = false;
		Notebook notebook = getLessonScore(lessonType, kenzi);
		if (notebook == null) {
			isNew = true;
			notebook = new Notebook();
			notebook.setType(lessonType);
			notebook.setContent(kenzi);
			notebook.setReadScore(score);
		} else {
			int newScore = (score + notebook.getReadScore()) / 2;
			notebook.setReadScore(newScore);
		}
		
		notebook.calculateScore();
		
		if (isNew) {
			insert(notebook);
		} else {
			update(notebook);
		}
	}

	/**
	 * Builds values from the whole Notebook, including a fresh lastTime.
	 */
	public void insert(Notebook notebook) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("notebook", null, generateValues(notebook));
		db.close();
	}

	public void update(Notebook notebook) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = generateValues(notebook);
		// Matches on the same type and content pair that getLessonScore looks up, so the row found
		// there is the one rewritten.
		db.update("notebook", cv, "type=? AND content=?", new String[] {String.valueOf(notebook.getType()), notebook.getContent() });
		db.close();
	}
	
	public void delete(int type, String content) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("notebook", "type=? AND content=?", new String[] {String.valueOf(type), content });
		db.close();
	}
	
	private ContentValues generateValues(Notebook notebook) {
		ContentValues cv = new ContentValues();
		cv.put("type", notebook.getType());
		cv.put("content", notebook.getContent());
		cv.put("score", notebook.getScore());
		// Set to the current time on every insert and update, not taken from the model.
		cv.put("lastTime", new Date().getTime());
		cv.put("score_read", notebook.getReadScore());
		cv.put("score_word", notebook.getWordScore());
		cv.put("score_image", notebook.getImageScore());
		cv.put("score_spell", notebook.getSpellScore());
		
		return cv;
	}

	/**
	 * Reads type, content and the five score columns. lastTime is not loaded.
	 */
	private Notebook fetchValues(Cursor cursor) {
		Notebook notebook = new Notebook();
		notebook.setContent(DBUtils.getString(cursor, "content"));
		notebook.setType(DBUtils.getInt(cursor, "type"));
		notebook.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		notebook.setReadScore(cursor.getInt(cursor.getColumnIndex("score_read")));
		notebook.setWordScore(cursor.getInt(cursor.getColumnIndex("score_word")));
		notebook.setImageScore(cursor.getInt(cursor.getColumnIndex("score_image")));
		notebook.setSpellScore(cursor.getInt(cursor.getColumnIndex("score_spell")));
		
		return notebook;
	}

	/**
	 * 根据分数段从笔记簿中取得课程数量
	 * @param type 类型
	 * @param level 分数段（1表示获取60分以下的，2表示获取60-80分的，3表示获取80分以上的）
	 */
	public int getNotebookCount(int type, int level) {
		// Uses the same level bands as getLessonByLevel and counts the matching rows instead of
		// loading them.
		String selection = "type=?";
		if (level == 1) {
			selection += " AND score<60";
		} else if (level == 2) {
			selection += " AND score>=60 AND score<80";
		} else if (level == 3) {
			selection += " AND score>=60 AND score>=80";
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("notebook", null, selection, new String[] { String.valueOf(type) }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

}
