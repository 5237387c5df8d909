/*
 * Keeps downloadable courses, their lessons and resource categories in three tables of a local
 * SQLite database. Server lists are merged in through saveCourseTypes and saveUnempty, which
 * update a row by id and insert it only when no row matched, so local columns such as state, fav
 * and lastRead survive a refresh. Small updaters each change one column, and lessons are replaced
 * per course inside one transaction. The query helpers map rows back to model objects, ordered by
 * ord, id or time.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quavotia.db.DBUtils;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下载课程、课时与资源分类的本地存储（quavotia_course.db）。
 */
public class CourseDao {
    /**
     * The shared instance from getInstance; the public constructor can still create separate
     * helpers on the same file.
     */
    private static CourseDao instance;
    private final SQLiteOpenHelper helper;

    public CourseDao(Context context) {
        // The application context stops the helper, kept in a static instance, from holding an
        // Activity alive.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "quavotia_course.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // course.id is the primary key, so there is one row per id; the integer defaults
                // of 0 match what saveUnempty treats as empty.
                db.execSQL("create table course(id integer primary key, name text, description text, image text, imageUrl text,"
                        + " type integer default 0, player integer default 0, age integer default 0, state integer default 0,"
                        + " fav integer default 0, currentTime integer default 0, lastTime integer default 0, lastRead text, dataUrl text)");
                // lesson has no key, so duplicate rows are avoided only because updateLesson
                // deletes a course's rows before inserting.
                db.execSQL("create table lesson(id integer, courseId integer, type integer default 0, name text, description text,"
                        + " image text, voice text, effort text, spell text, ord integer default 0)");
                // New categories start with state 1, which is the value loadAvailableCourseType
                // shows.
                db.execSQL("create table course_type(id integer primary key, name text, image text, url text,"
                        + " state integer default 1, ord integer default 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so two threads making the first call get one instance; the context from the
     * first call is the one kept.
     */
    public static synchronized CourseDao getInstance(Context context) {
        if (instance == null) {
            instance = new CourseDao(context);
        }
        return instance;
    }

    /**
     * 按 id 保存资源分类（已有的更新名称、图片与地址，保留本地开关），顺序为服务器顺序。
     */
    public void saveCourseTypes(List<CourseType> types) {
        if (types == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < types.size(); i++) {
            CourseType t = types.get(i);
            ContentValues values = new ContentValues();
            values.put("name", t.getName());
            values.put("image", t.getImage());
            values.put("url", t.getUrl());
            // ord is the list position, so the third item gets ord 2 and the category queries
            // return server order.
            values.put("ord", i);
            // update returns the number of rows changed, and 0 means a new id, so the row is
            // inserted with that id. state is not in values, so a new row takes 1 from the column
            // default.
            if (db.update("course_type", values, "id=?", new String[]{String.valueOf(t.getId())}) == 0) {
                values.put("id", t.getId());
                db.insert("course_type", null, values);
            }
        }
    }

    /**
     * 显示中的资源分类。
     */
    public List<CourseType> loadAvailableCourseType() {
        return queryCourseTypes("state=1", null);
    }

    /**
     * 全部资源分类（分类管理）。
     */
    public List<CourseType> loadCourseTypes() {
        return queryCourseTypes(null, null);
    }

    /**
     * Any int is accepted, but only rows with state=1 are returned by loadAvailableCourseType, so
     * 0 hides a category.
     */
    public void updateCourseTypeState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        helper.getWritableDatabase().update("course_type", values, "id=?", new String[]{String.valueOf(id)});
    }

    public CourseType getCourseType(int id) {
        List<CourseType> types = queryCourseTypes("id=?", new String[]{String.valueOf(id)});
        // id is the primary key, so there is at most one match; the result is null for an unknown
        // id.
        return types.isEmpty() ? null : types.get(0);
    }

    private List<CourseType> queryCourseTypes(String where, String[] args) {
        List<CourseType> types = new ArrayList<>();
        // A null column list selects every column, and ordering by ord gives every caller server
        // order.
        Cursor c = helper.getReadableDatabase().query("course_type", null, where, args, null, null, "ord");
        while (c.moveToNext()) {
            CourseType t = new CourseType();
            t.setId(DBUtils.getInt(c, "id"));
            t.setName(DBUtils.getString(c, "name"));
            t.setImage(DBUtils.getString(c, "image"));
            t.setUrl(DBUtils.getString(c, "url"));
            t.setState(DBUtils.getInt(c, "state"));
            types.add(t);
        }
        c.close();
        return types;
    }

    public Course getCourse(long id) {
        // Returns null when the id is not stored.
        List<Course> courses = queryCourses("id=?", new String[]{String.valueOf(id)}, null);
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> getCourseByType(int type) {
        return getCourseByType(type, 0);
    }

    /**
     * sort：0 按服务器顺序（id），1 最新更新的在前。
     */
    public List<Course> getCourseByType(int type, int sort) {
        // Any sort other than 1 falls back to id order; for example, sort 5 acts like 0.
        return queryCourses("type=?", new String[]{String.valueOf(type)}, sort == 1 ? "lastTime desc" : "id");
    }

    /**
     * 我的课程：收藏、已下载或学过的，最近学习的在前。
     */
    public List<Course> getMyCourses() {
        // In SQLite, NULL sorts last under desc, so courses that are favorites or downloaded but
        // never studied come after the studied ones.
        return queryCourses("fav>0 or state>0 or lastRead is not null", null, "lastRead desc");
    }

    private List<Course> queryCourses(String where, String[] args, String order) {
        List<Course> courses = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("course", null, where, args, null, null, order);
        while (c.moveToNext()) {
            Course course = new Course();
            course.setId(DBUtils.getInt(c, "id"));
            course.setName(DBUtils.getString(c, "name"));
            course.setDescription(DBUtils.getString(c, "description"));
            course.setImage(DBUtils.getString(c, "image"));
            course.setImageUrl(DBUtils.getString(c, "imageUrl"));
            course.setType(DBUtils.getInt(c, "type"));
            course.setPlayer(DBUtils.getInt(c, "player"));
            course.setAge(DBUtils.getInt(c, "age"));
            course.setState(DBUtils.getInt(c, "state"));
            course.setFav(DBUtils.getInt(c, "fav"));
            // Read with getLong for the full 64-bit value, which DBUtils.getInt would narrow to
            // int.
            course.setCurrentTime(c.getLong(c.getColumnIndex("currentTime")));
            course.setLastTime(c.getLong(c.getColumnIndex("lastTime")));
            course.setLastRead(DBUtils.getString(c, "lastRead"));
            course.setDataUrl(DBUtils.getString(c, "dataUrl"));
            courses.add(course);
        }
        c.close();
        return courses;
    }

    /**
     * 保存课程：只有非空、非 0 的字段覆盖已有的值，刷新列表不会清掉下载状态、收藏和学习记录。
     */
    public void saveUnempty(Course course) {
        // Because 0 and empty strings are skipped, this method cannot set a field to 0 or to empty
        // text; the single-column updaters below can.
        ContentValues values = new ContentValues();
        putUnempty(values, "name", course.getName());
        putUnempty(values, "description", course.getDescription());
        putUnempty(values, "image", course.getImage());
        putUnempty(values, "imageUrl", course.getImageUrl());
        putUnempty(values, "lastRead", course.getLastRead());
        putUnempty(values, "dataUrl", course.getDataUrl());
        putUnempty(values, "type", course.getType());
        putUnempty(values, "player", course.getPlayer());
        putUnempty(values, "age", course.getAge());
        putUnempty(values, "state", course.getState());
        putUnempty(values, "fav", course.getFav());
        putUnempty(values, "currentTime", course.getCurrentTime());
        putUnempty(values, "lastTime", course.getLastTime());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Example: a course holding only id 7 and a name gives values {name}; the update changes
        // row 7 if it exists, otherwise row 7 is inserted with the name and column defaults. If
        // values is empty, the update is skipped and only an insert of the id is tried.
        if (values.size() == 0 || db.update("course", values, "id=?", new String[]{String.valueOf(course.getId())}) == 0) {
            values.put("id", course.getId());
            db.insert("course", null, values);
        }
    }

    private static void putUnempty(ContentValues values, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    /**
     * Also takes int fields through widening, so type, fav and the like are stored as integers.
     */
    private static void putUnempty(ContentValues values, String key, long value) {
        if (value != 0) {
            values.put(key, value);
        }
    }

    public void favCourse(int id, int fav) {
        updateCourse(id, "fav", fav);
    }

    public void updateCourseState(int id, int state) {
        updateCourse(id, "state", state);
    }

    /**
     * The time text is stored exactly as given, and getMyCourses sorts on this text.
     */
    public void studyCourse(int id, String time) {
        ContentValues values = new ContentValues();
        values.put("lastRead", time);
        helper.getWritableDatabase().update("course", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Update only: nothing happens for an id that has not been saved yet.
     */
    private void updateCourse(int id, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        helper.getWritableDatabase().update("course", values, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteCourse(int id) {
        // Lessons are deleted first, so no lesson rows stay keyed to a removed course id.
        deleteLesson(id);
        helper.getWritableDatabase().delete("course", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 课程的课时，按顺序；没有时返回 null（需要重新下载）。
     */
    public List<Lesson> getLesson(int courseId) {
        List<Lesson> lessons = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("lesson", null, "courseId=?",
                new String[]{String.valueOf(courseId)}, null, null, "ord");
        while (c.moveToNext()) {
            Lesson l = new Lesson();
            l.setId(DBUtils.getInt(c, "id"));
            l.setCourseId(DBUtils.getInt(c, "courseId"));
            l.setType(DBUtils.getInt(c, "type"));
            l.setName(DBUtils.getString(c, "name"));
            l.setDescription(DBUtils.getString(c, "description"));
            l.setImage(DBUtils.getString(c, "image"));
            l.setVoice(DBUtils.getString(c, "voice"));
            l.setEffort(DBUtils.getString(c, "effort"));
            l.setSpell(DBUtils.getString(c, "spell"));
            lessons.add(l);
        }
        c.close();
        // An empty result becomes null, so callers must check for null rather than call isEmpty.
        return lessons.isEmpty() ? null : lessons;
    }

    public void deleteLesson(int courseId) {
        helper.getWritableDatabase().delete("lesson", "courseId=?", new String[]{String.valueOf(courseId)});
    }

    public void updateLesson(int courseId, List<Lesson> lessons) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and inserts commit together; if anything in the try throws, including a null
        // list, endTransaction without setTransactionSuccessful rolls back and the old lessons
        // stay.
        db.beginTransaction();
        try {
            db.delete("lesson", "courseId=?", new String[]{String.valueOf(courseId)});
            for (int i = 0; i < lessons.size(); i++) {
                Lesson l = lessons.get(i);
                ContentValues values = new ContentValues();
                values.put("id", l.getId());
                values.put("courseId", courseId);
                values.put("type", l.getType());
                values.put("name", l.getName());
                values.put("description", l.getDescription());
                values.put("image", l.getImage());
                values.put("voice", l.getVoice());
                values.put("effort", l.getEffort());
                values.put("spell", l.getSpell());
                // ord is the list position, so getLesson returns lessons in the order they were
                // given.
                values.put("ord", i);
                db.insert("lesson", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
