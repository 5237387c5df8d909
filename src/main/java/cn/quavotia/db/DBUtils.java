/*
 * Static helpers that CourseDao uses to read columns by name and to run SQL without throwing.
 */
package cn.quavotia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

/**
 * 按列名读取 Cursor；缺少的列返回 0 或 null。
 */
public class DBUtils {
    private static final String TAG = "DBUtils";

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // SQL NULL also gives 0, so a stored 0 and an empty value look the same.
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return null;
        }
        // A missing column gives null; for a NULL value the result comes from Cursor.getString.
        return cursor.getString(index);
    }

    /**
     * 列中保存的是毫秒数；为空、为 0 或不是数字（如默认的日期文字）时返回 null。
     */
    public static Date getLongDate(Cursor cursor, String column) {
        String value = getString(cursor, column);
        if (value == null) {
            return null;
        }
        try {
            // Examples: "0" gives null, and " 12" gives null because parseLong does not trim.
            long millis = Long.parseLong(value);
            return millis == 0 ? null : new Date(millis);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void execute(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            // A failure is only logged along with the SQL text, so the caller cannot tell it
            // failed.
            Log.e(TAG, "execute " + sql, e);
        }
    }
}
