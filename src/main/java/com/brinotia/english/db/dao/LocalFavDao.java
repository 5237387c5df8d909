/*
 * Keeps the set of favorited course numbers in the localfav table, one row per course. favCourse
 * checks isFav first, so through this class a course is inserted at most once, and disfavCourse
 * deletes every row for that course. Each method opens and closes its own database connection.
 */
package com.brinotia.english.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.english.db.helper.LocalFavSQLiteOpenHelper;

/** 记录收藏的课程列表 */
public class LocalFavDao {
	
	private static LocalFavDao instance;
	private LocalFavSQLiteOpenHelper helper;
	
	/** private constructor */
	private LocalFavDao(Context context) {
		helper = new LocalFavSQLiteOpenHelper(context);
	}

	public static LocalFavDao getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFavDao(context);
		}
		return instance;
	}

	/** 判断课程是否已收藏 */
	public boolean isFav(int course) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("localfav", null, "course=?", new String[] { String.valueOf(course) }, null, null, null);
		boolean isFav = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return isFav;
	}

	/** 收藏课程操作 */
	public void favCourse(int course) {
		// Already favorited courses are skipped to avoid duplicate rows.
		if (isFav(course)) {
			return;
		}
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("course", course);
		
		// "id" is passed as the null-column hack. It only matters if the values were empty.
		db.insert("localfav", "id", cv);
		db.close();
	}

	/** 删除收藏课程操作 */
	public void disfavCourse(int course) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from localfav where course=" + course);
		db.close();
	}

}
