/*
 * Reads and writes English word rows in the english_word table and word-unit rows in the
 * english_book_unit table, mapping them to EnglishWord and EnglishWordUnit objects. Each public
 * method opens a database from a helper built in the constructor, runs its query or writes, then
 * closes the cursor and the database before returning, so no connection is kept between calls.
 * Paired private builders turn model fields into ContentValues and read them back from a Cursor by
 * column name. Counting and listing methods split words on the amount column: above zero counts as
 * studied and is offered for review, zero or below is still to be studied.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.db.DBUtils;

import com.brinotia.english.db.helper.EnglishWordSQLiteHelper;
import com.brinotia.english.db.helper.EnglishWordUnitSQLiteHelper;
import com.brinotia.english.model.EnglishWord;
import com.brinotia.english.model.EnglishWordUnit;

import java.util.ArrayList;
import java.util.List;

public class EnglishWordDao {

	/**
	 * Shared instance for getInstance. It is created on the first call with that call's Context,
	 * and later Contexts are ignored.
	 */
	private static EnglishWordDao instance;
	/**
	 * Opens the database used for every english_word query and also for reading units in
	 * fetchEnglishWordUnit.
	 */
	private EnglishWordSQLiteHelper helper;
	/**
	 * Used only by saveEnglishWordUnit.
	 */
	private EnglishWordUnitSQLiteHelper unitHelper;

	/**
	 * Lazily creates the shared DAO. The constructor is public, so callers can still build
	 * separate instances with their own helpers.
	 */
	public static EnglishWordDao getInstance(Context context) {
		if (instance == null) {
			instance = new EnglishWordDao(context);
		}
		return instance;
	}

	public EnglishWordDao(Context context) {
		helper = new EnglishWordSQLiteHelper(context);
		unitHelper = new EnglishWordUnitSQLiteHelper(context);
	}

	/**
	 * 取得单词总数
	 * @param bookid 书籍ID号
	 */
	public int getTotalWords(int bookid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String selection = null;
		// A bookid of zero or below adds no filter, so every word of every book is counted. With
		// bookid 3 the filter is "book_id=3".
		if (bookid > 0) {
			selection = "book_id=" + bookid;
		}
		Cursor cursor = db.query("english_word", null, selection, null, null, null, null);
		// The count comes from the rows the cursor returns, with all columns fetched.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

    /**
     * 取得已背单词总数
     * @param bookid 书籍ID号
     */
	public int getStudiedWords(int bookid) {
		SQLiteDatabase db = helper.getWritableDatabase();

        // Words with amount above zero count as studied. With bookid 0 the count spans all books.
        String selection = "amount>0";
        if (bookid > 0) {
            selection = selection + " AND book_id=" + bookid;
        }
		Cursor cursor = db.query("english_word", null, selection, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/** 保存或更新单词数据 */
	public void saveEnglishWord(EnglishWord word) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = generateValues(word);
		// Upsert by id. If a row with the word's id exists it is updated with every built value,
		// otherwise a new row is inserted.
		Cursor cursor = db.query("english_word", null, "id=?", new String[] {String.valueOf(word.getId()) }, null, null, null);
		if (cursor.moveToNext()) {
			db.update("english_word", cv, "id=" + word.getId(), null);
		} else {
			db.insert("english_word", null, cv);
		}
		cursor.close();

		db.close();
	}

	/** 批量保存单词数据 */
	public void saveEnglishWords(int bookid, List<EnglishWord> words) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// All inserts share one transaction. setTransactionSuccessful must run before
		// endTransaction, or every insert is rolled back.
		db.beginTransaction();
		for (EnglishWord word : words) {
			// Each passed word is changed in place to carry bookid before its values are built.
			// Rows are inserted without checking for an existing id.
			word.setBookid(bookid);
			ContentValues cv = generateValues(word);
			db.insert("english_word", null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void deleteEnglishWord(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		db.delete("english_word", "id=?", new String[] { String.valueOf(id) });
		db.close();
	}

	public boolean isWordExisted(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// True when at least one row has this id.
		Cursor cursor = db.query("english_word", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return exist;
	}

	/** 获得需要复习的单词数据 */
	public List<EnglishWord> fetchReviewEnglishWords(int page, int pageSize) {
		List<EnglishWord> words = new ArrayList<EnglishWord>();

		SQLiteDatabase db = helper.getWritableDatabase();

		String selection = "amount>0";
		// Review order is ascending review_time across all books. page is zero-based: page 2 with
		// pageSize 20 gives the limit "20 OFFSET 40", which returns rows 41 to 60.
		Cursor cursor = db.query("english_word", null, selection, null, null, null, "review_time", pageSize + " OFFSET " + (pageSize * page));

		while (cursor.moveToNext()) {
			EnglishWord word = fetchValues(cursor);
			words.add(word);
		}

		cursor.close();
		db.close();
		return words;
	}

    /** 获得特定单词书下的所有单词 */
    public List<EnglishWord> fetchEnglishWordByBook(int bookid) {
        List<EnglishWord> words = new ArrayList<EnglishWord>();

        SQLiteDatabase db = helper.getWritableDatabase();

        String selection = "book_id=?";
        // Returns every word of the book in dbid order, with no paging.
        Cursor cursor = db.query("english_word", null, selection, new String[]{String.valueOf(bookid)}, null, null, "dbid");

        while (cursor.moveToNext()) {
            EnglishWord word = fetchValues(cursor);
            words.add(word);
        }

        cursor.close();
        db.close();
        return words;
    }

	/** 获得所有单词词汇列表，方便用户查询所有单词 */
	public List<EnglishWord> fetchEnglishWordsList(int page, int pageSize) {
		List<EnglishWord> words = new ArrayList<EnglishWord>();

		SQLiteDatabase db = helper.getWritableDatabase();

		// Pages through words of all books in dbid order, using the same limit/offset arithmetic
		// as fetchReviewEnglishWords.
		Cursor cursor = db.query("english_word", null, null, null, null, null, "dbid", pageSize + " OFFSET " + (pageSize * page));

		while (cursor.moveToNext()) {
			EnglishWord word = fetchValues(cursor);
			words.add(word);
		}

		cursor.close();
		db.close();
		return words;
	}

    /** 获得需要背的单词数据 */
    public List<EnglishWord> fetchEnglishWordsToBeStudied(int bookid, int page, int pageSize) {
        List<EnglishWord> words = new ArrayList<EnglishWord>();

        SQLiteDatabase db = helper.getWritableDatabase();

        // Words with amount zero or below are still to be studied. bookid above zero narrows them
        // to one book, and paging works as in the other list methods.
        String selection = "amount<=0";
        if (bookid > 0) {
            selection += " AND book_id=" + bookid;
        }
        Cursor cursor = db.query("english_word", null, selection, null, null, null, "dbid", pageSize + " OFFSET " + (pageSize * page));

        while (cursor.moveToNext()) {
            EnglishWord word = fetchValues(cursor);
            words.add(word);
        }

        cursor.close();
        db.close();
        return words;
    }

	public List<EnglishWordUnit> fetchEnglishWordUnit(int bookid) {
		List<EnglishWordUnit> units = new ArrayList<EnglishWordUnit>();

		SQLiteDatabase db = helper.getWritableDatabase();

		// Units are matched on the bookid column, not book_id, and are returned in ascending
		// sortno order without a limit.
		Cursor cursor = db.query("english_book_unit", null, "bookid=?", new String[] {String.valueOf(bookid)}, null, null, "sortno", null);

		while (cursor.moveToNext()) {
			EnglishWordUnit unit = fetchUnitValues(cursor);
			units.add(unit);
		}

		cursor.close();
		db.close();
		return units;
	}

	public void saveEnglishWordUnit(List<EnglishWordUnit> units) {
		SQLiteDatabase db = unitHelper.getWritableDatabase();

		db.beginTransaction();
		for (EnglishWordUnit unit : units) {
			ContentValues cv = generateEnglishWordUnit(unit);
					
			// Per-unit upsert by id inside one transaction. An existing id is updated, otherwise
			// the unit is inserted.
			Cursor cursor = db.query("english_book_unit", null, "id=?", new String[] {String.valueOf(unit.getId()) }, null, null, null);
			if (cursor.moveToNext()) {
				db.update("english_book_unit", cv, "id=" + unit.getId(), null);
			} else {
				db.insert("english_book_unit", null, cv);
			}
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		
		db.close();
	}

	/** 生成用户单词单元内容 */
	private ContentValues generateEnglishWordUnit(EnglishWordUnit unit) {
		ContentValues cv = new ContentValues();
		cv.put("id", unit.getId());
		cv.put("name", unit.getName());
		cv.put("bookid", unit.getBookid());
		// The unit's index is stored in the sortno column, which fetchEnglishWordUnit orders by.
		cv.put("sortno", unit.getIndex());
		return cv;
	}

	/** 生成用户单词数据 */
	private ContentValues generateValues(EnglishWord word) {
		ContentValues cv = new ContentValues();
		cv.put("id", word.getId());
		cv.put("name", word.getWord());
		cv.put("amount", word.getAmount());
		cv.put("score", word.getScore());
		cv.put("failure", word.getFailure());
		cv.put("prounce", word.getProunce());
		cv.put("additional", word.getAdditional());
		cv.put("sample", word.getSample());
		cv.put("trans", word.getTrans());
		cv.put("option1", word.getOption1());
		cv.put("option2", word.getOption2());
		cv.put("option3", word.getOption3());
		cv.put("book_id", word.getBookid());
		cv.put("unit_id", word.getUnitid());

		// Each time field is put only when non-null. On update this leaves the stored column
		// unchanged, and on insert the column is simply left out. Dates are stored as epoch
		// milliseconds from getTime().
		if (word.getStudyTime() != null) {
			cv.put("study_time", word.getStudyTime().getTime());
		}
		
		if (word.getLastTime() != null) {
			// lastTime is written to create_time, and fetchValues reads create_time back into
			// lastTime.
			cv.put("create_time", word.getLastTime().getTime());
		}
		
		if (word.getReviewTime() != null) {
			cv.put("review_time", word.getReviewTime().getTime());
		}
		
		return cv;
	}

	/** 提取单词单元内容 */
	private EnglishWordUnit fetchUnitValues(Cursor cursor) {
		EnglishWordUnit unit = new EnglishWordUnit();
		unit.setId(DBUtils.getInt(cursor, "id"));
		unit.setBookid(DBUtils.getInt(cursor, "bookid"));
		unit.setName(DBUtils.getString(cursor, "name"));
		unit.setIndex(DBUtils.getInt(cursor, "sortno"));
		
		return unit;
	}
	/** 提取用户单词数据 */
	private EnglishWord fetchValues(Cursor cursor) {
		EnglishWord word = new EnglishWord();
		word.setId(DBUtils.getInt(cursor, "id"));
		word.setWord(DBUtils.getString(cursor, "name"));
		word.setAmount(DBUtils.getInt(cursor, "amount"));
		word.setScore(DBUtils.getInt(cursor, "score"));
		word.setFailure(DBUtils.getInt(cursor, "failure"));
		word.setProunce(DBUtils.getString(cursor, "prounce"));
		word.setAdditional(DBUtils.getString(cursor, "additional"));
		word.setSample(DBUtils.getString(cursor, "sample"));
		word.setTrans(DBUtils.getString(cursor, "trans"));
		word.setOption1(DBUtils.getString(cursor, "option1"));
		word.setOption2(DBUtils.getString(cursor, "option2"));
		word.setOption3(DBUtils.getString(cursor, "option3"));
		word.setBookid(DBUtils.getInt(cursor, "book_id"));
		word.setUnitid(DBUtils.getInt(cursor, "unit_id"));
		word.setLastTime(DBUtils.getLongDate(cursor, "create_time"));
		word.setStudyTime(DBUtils.getLongDate(cursor, "study_time"));
		word.setReviewTime(DBUtils.getLongDate(cursor, "review_time"));
		
		return word;
	}

}
