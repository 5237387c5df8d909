// Stand-in for the Bmob cloud backend's storage: each table (a class's simple name) is a JSON array of rows in
// <files dir>/bmob/<Table>.json on the device. A row holds the object's fields by name, its own and inherited ones.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables live in the app's own files directory, so clearing the app's data, reinstalling or using
 * another device starts with empty tables, whereas the Bmob backend keeps its tables on its
 * servers.
 */
final class BmobTable {
    static final Object LOCK = new Object();

    private BmobTable() {
    }

    private static File file(Context context, String table) {
        return new File(new File(context.getFilesDir(), "bmob"), table + ".json");
    }

    static JSONArray read(Context context, String table) throws IOException, JSONException {
        File f = file(context, table);
        if (!f.exists()) {
            return new JSONArray();
        }
        return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    static void write(Context context, String table, JSONArray rows) throws IOException {
        File f = file(context, table);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    static JSONObject toJson(Object o) throws JSONException, IllegalAccessException {
        JSONObject row = new JSONObject();
        for (Field f : fields(o.getClass())) {
            Object v = f.get(o);
            if (v != null) {
                row.put(f.getName(), JSONObject.wrap(v));
            }
        }
        return row;
    }

    static <T> T fromJson(JSONObject row, Class<T> type) throws ReflectiveOperationException {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T o = ctor.newInstance();
        for (Field f : fields(type)) {
            Object v = row.opt(f.getName());
            if (v == null || v == JSONObject.NULL) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(o, String.valueOf(v));
            } else if (v instanceof Boolean && (t == boolean.class || t == Boolean.class)) {
                f.set(o, v);
            } else if (v instanceof Number) {
                Number n = (Number) v;
                if (t == int.class || t == Integer.class) {
                    f.set(o, n.intValue());
                } else if (t == long.class || t == Long.class) {
                    f.set(o, n.longValue());
                } else if (t == double.class || t == Double.class) {
                    f.set(o, n.doubleValue());
                } else if (t == float.class || t == Float.class) {
                    f.set(o, n.floatValue());
                }
            }
        }
        return o;
    }

    /** Listeners hear back on the main thread, after the call has returned. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
