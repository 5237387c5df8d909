/*
 * Serves lookups from a SQLite database shipped as a raw resource. The first openDatabase call
 * copies the resource into the app's database directory, and later calls open that file. Each
 * query method opens the database through openDatabase, reads its cursor into model objects, and
 * on success closes both the cursor and the database before returning. Failures are printed and
 * swallowed: list methods return what was read so far (often empty), single lookups return null,
 * and the two id mappings return 1. The helpers at the end filter or group the results of those
 * queries in memory rather than running their own SQL.
 */
package com.brinotia.english.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.brinotia.english.R;
import com.brinotia.english.model.Grade;
import com.brinotia.english.model.Unit;
import com.brinotia.english.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据库管理类
 * 数据库文件打包在res/raw目录下，首次打开时导入到应用数据目录
 **/
public class DB {

    /**
     * File name inside the app's database directory. A new name makes the next open copy the raw
     * resource again under that name; the old file stays where it was.
     */
    public static final String DATABASE_FILENAME = "englishv4";
    /**
     * Holds the connection from the latest openDatabase call. The query methods close it
     * themselves after reading.
     */
    private static SQLiteDatabase database = null;

    /**
     * 打开数据库
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase openDatabase(Context context) {
        // Any exception here, such as a failed copy or a file that will not open, makes this
        // return null. The query methods then throw inside their own try on rawQuery, catch it,
        // and return their default result.
        try {
            //数据库文件完整路径及名称，应用数据库目录 + 数据库文件名
            String databaseFilename = context.getDatabasePath(DATABASE_FILENAME).getPath();
            //目录不存在则创建
            File folder = new File(databaseFilename).getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            //数据库文件不存在则导入原始数据
            if (!(new File(databaseFilename)).exists()) {
                //打开数据库文件（在\res目录下）等待读取
                InputStream inputStream = context.getResources().openRawResource(R.raw.course);
                //先写入临时文件，写完再改名，中途失败不会留下残缺的数据库
                FileOutputStream fos = new FileOutputStream(databaseFilename + ".tmp");
                // Bytes are copied in 8 KB chunks until read reports the end of the stream.
                byte[] buffer = new byte[8192];
                int count = 0;
                //开始导入
                try {
                    while ((count = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // Both streams are closed even when a read or write throws. The exception then
                    // reaches the outer catch and the rename is skipped, so the next call finds no
                    // database file and copies again.
                    fos.close();
                    inputStream.close();
                }
                new File(databaseFilename + ".tmp").renameTo(new File(databaseFilename));
            }

            // A null cursor factory gives the default cursors; the file opens for reading and
            // writing.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
            return database;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有单元
     *
     * @param context
     */
    public static List<Grade> findGrades(Context context) {
        return findGrades(context, 1);
    }

    /**
     * 获取所有单元
     *
     * @param context
     */
    public static List<Grade> findGrades(Context context, int type) {
        List<Grade> courses = new ArrayList<Grade>();
        SQLiteDatabase database = DB.openDatabase(context);
        // No ORDER BY, so grades come back in SQLite's row order. findGradeById matches on id and
        // does not depend on that order.
        String sql = "select * from grade";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Grade r = new Grade();
                r.setId(cursor.getInt(cursor.getColumnIndex("id")));
                r.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                courses.add(r);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return courses;
    }

    /**
     * 获取词组
     *
     * @param context
     * @param grade
     */
    public static List<Word> findWordsByGrade(Context context, int grade) {
        List<Word> words = new ArrayList<Word>();
        SQLiteDatabase database = DB.openDatabase(context);
        // Words are matched on their category column, which holds the grade number passed in.
        String sql = "select * from words where category=" + grade;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Word r = new Word();
                r.setId(cursor.getInt(cursor.getColumnIndex("id")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                r.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                r.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                r.setSentence(cursor.getString(cursor.getColumnIndex("sentence")));
                r.setSpell(cursor.getString(cursor.getColumnIndex("spell")));

                words.add(r);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return words;
    }

    /**
     * 获取单词
     *
     * @param context
     * @param page
     * @param size
     */
    public static List<Word> findWordsByPage(Context context, int page, int size) {
        List<Word> words = new ArrayList<Word>();
        SQLiteDatabase database = DB.openDatabase(context);
        // Pages count from 0: page 2 with size 20 gives "limit 20 offset 40", which is rows 41 to
        // 60. With no ORDER BY, what falls on each page follows SQLite's row order.
        String sql = "select * from words limit " + size + " offset " + (page * size);
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Word r = new Word();
                r.setId(cursor.getInt(cursor.getColumnIndex("id")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                r.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                r.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                r.setSentence(cursor.getString(cursor.getColumnIndex("sentence")));
                r.setSpell(cursor.getString(cursor.getColumnIndex("spell")));

                words.add(r);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return words;
    }

    /**
     * 获取所有课程
     *
     * @param context
     */
    public static List<Course> findCourses(Context context) {
        List<Course> courses = new ArrayList<Course>();
        SQLiteDatabase database = DB.openDatabase(context);
        // Courses with a higher weight come first.
        String sql = "select * from course order by weight desc";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Course r = new Course();
                r.setId(cursor.getInt(cursor.getColumnIndex("id")));
                r.setType(cursor.getInt(cursor.getColumnIndex("type")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setImage(cursor.getString(cursor.getColumnIndex("image")));
                // State is not read from a column; every course from this database gets 2.
                r.setState(2);
                courses.add(r);
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return courses;
    }

    /**
     * 获取课程
     *
     * @param context
     */
    public static Course findCourse(Context context, int id) {
        // Stays null when no row has this id or when the query fails.
        Course course = null;
        SQLiteDatabase database = DB.openDatabase(context);
        String sql = "select * from course where id=" + id;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                course = new Course();
                course.setId(cursor.getInt(cursor.getColumnIndex("id")));
                course.setType(cursor.getInt(cursor.getColumnIndex("type")));
                course.setName(cursor.getString(cursor.getColumnIndex("name")));
                course.setImage(cursor.getString(cursor.getColumnIndex("image")));
                course.setState(2);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return course;
    }

    /**
     * 获取对应课程
     *
     * @param context
     * @param name
     */
    public static Lesson findLessonsByWord(Context context, String name) {
        Lesson lesson = null;
        SQLiteDatabase database = DB.openDatabase(context);
        // This is the only query that binds its argument. String.valueOf turns a null name into
        // the text "null", which is then matched like any other name.
        String sql = "select * from lesson where name=?";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(name)});
            // From the cursor's starting position before the first row, moveToNext moves onto the
            // first match. Only that row is used if several lessons share the name.
            if (cursor.moveToNext()) {
                lesson = fetchLesson(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lesson;
    }

    /**
     * 获取对应课程
     *
     * @param context
     * @param id
     */
    public static List<Lesson> findLessonsByCourseId(Context context, int id) {
        List<Lesson> lessons = new ArrayList<Lesson>();
        SQLiteDatabase database = DB.openDatabase(context);
        // Lessons come back with the highest weight first, each built by fetchLesson.
        String sql = "select * from lesson where course=" + id + " order by weight desc";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lessons.add(fetchLesson(cursor));
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lessons;
    }

    /**
     * 获取对应课程
     *
     * @param context
     * @param id
     */
    public static List<Lesson> findRandomLessonsByCourseId(Context context, int id, int size) {
        List<Lesson> lessons = new ArrayList<Lesson>();
        SQLiteDatabase database = DB.openDatabase(context);
        // random() reorders the rows on every call, so repeated calls with the same id can pick
        // different lessons. A course with fewer lessons than size returns all of them, and in
        // SQLite a negative limit means no limit.
        String sql = "select * from lesson where course=" + id + " order by random() limit " + size;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lessons.add(fetchLesson(cursor));
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lessons;
    }

    //根据在线教程id，获取对应小学堂教程id
    public static int findCourseIdByNetId(Context context, int netId) {
        // 1 is also the result when no course has this netid or when the query fails.
        int courseId = 1;
        SQLiteDatabase database = DB.openDatabase(context);
        String sql = "select * from course where netid=" + netId;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                courseId = cursor.getInt(cursor.getColumnIndex("id"));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return courseId;
    }

    //根据小学堂教程id，获取对应在线教程id
    public static int findNetIdByCourseId(Context context, int courseId) {
        // 1 is also the result when no course has this id or when the query fails.
        int netId = 1;
        SQLiteDatabase database = DB.openDatabase(context);
        String sql = "select * from course where id=" + courseId;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                netId = cursor.getInt(cursor.getColumnIndex("netid"));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return netId;
    }


    /**
     * Reads the row the cursor is currently on, so the caller must have moved it onto a row. Voice
     * and effort are not read from columns but set to the id as text: id 57 gives "57" for both.
     */
    private static Lesson fetchLesson(Cursor cursor) {
        Lesson lesson = new Lesson();
        lesson.setId(cursor.getInt(cursor.getColumnIndex("id")));
        lesson.setCourseId(cursor.getInt(cursor.getColumnIndex("course")));
        lesson.setName(cursor.getString(cursor.getColumnIndex("name")));
        lesson.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        lesson.setImage(cursor.getString(cursor.getColumnIndex("image")));
        lesson.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
        lesson.setVoice(String.valueOf(lesson.getId()));
        lesson.setEffort(String.valueOf(lesson.getId()));

        return lesson;
    }

    /**
     * 获取某年级某单元的单词
     */
    public static List<Word> findWordsByGrade(Context context, int grade, int unit) {
        // Loads every word of the grade, then keeps only those with this unit number, so the cost
        // follows the size of the grade. An unknown unit gives an empty list.
        List<Word> words = new ArrayList<Word>();
        for (Word word : findWordsByGrade(context, grade)) {
            if (word.getUnit() == unit) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * 获取年级的单元（按单元号排序），amount 为单元的单词数
     */
    public static List<Unit> findUnitsByGrade(Context context, int grade) {
        // A TreeMap keyed by unit number keeps the result sorted in ascending order whatever the
        // row order. For example, words in units 3, 1, 3 give unit 1 then unit 3, with unit 3
        // counted twice.
        Map<Integer, Unit> units = new TreeMap<Integer, Unit>();
        for (Word word : findWordsByGrade(context, grade)) {
            Unit unit = units.get(word.getUnit());
            if (unit == null) {
                unit = new Unit();
                unit.setGrade(grade);
                unit.setUnit(word.getUnit());
                units.put(word.getUnit(), unit);
            }
            unit.setAmount(unit.getAmount() + 1);
        }
        return new ArrayList<Unit>(units.values());
    }

    /**
     * 获取年级，没有时返回 null
     */
    public static Grade findGradeById(Context context, int id) {
        // Goes through findGrades on every call, which opens and closes the database, then returns
        // the first grade with a matching id.
        for (Grade grade : findGrades(context)) {
            if (grade.getId() == id) {
                return grade;
            }
        }
        return null;
    }

}
