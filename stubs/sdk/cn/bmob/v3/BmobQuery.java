// Stand-in for the Bmob cloud SDK's query: finds the rows of a table kept on the device (see BmobTable) that meet
// every addWhereEqualTo condition and, when or() was given, at least one of those queries; sorts them by order()
// ("key", "-key" for descending, comma separated) and hands them to the listener as objects of its type argument.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows come only from this installation's own files, so a query never finds rows saved on another
 * device or by another installation, unlike the Bmob cloud, where every installation queries the
 * same server-side table.
 */
public class BmobQuery<T> {
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private List<BmobQuery<T>> or;
    private String order;

    public void addWhereEqualTo(String key, Object value) {
        equal.put(key, value);
    }

    public void or(List<BmobQuery<T>> queries) {
        or = queries;
    }

    public void order(String keys) {
        order = keys;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(Context context, final FindListener<T> listener) {
        Type t = listener.getClass().getGenericSuperclass();
        if (!(t instanceof ParameterizedType) || !(((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class)) {
            BmobTable.post(() -> listener.onError(1, "the listener names no table"));
            return;
        }
        Class<T> type = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
        final List<T> found = new ArrayList<>();
        try {
            JSONArray rows;
            synchronized (BmobTable.LOCK) {
                rows = BmobTable.read(context, type.getSimpleName());
            }
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                if (matches(rows.getJSONObject(i))) {
                    hits.add(rows.getJSONObject(i));
                }
            }
            if (order != null) {
                Collections.sort(hits, this::compare);
            }
            for (JSONObject row : hits) {
                found.add(BmobTable.fromJson(row, type));
            }
        } catch (final Exception e) {
            BmobTable.post(() -> listener.onError(2, e.toString()));
            return;
        }
        BmobTable.post(() -> listener.onSuccess(found));
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> e : equal.entrySet()) {
            if (!same(row.opt(e.getKey()), e.getValue())) {
                return false;
            }
        }
        if (or == null) {
            return true;
        }
        for (BmobQuery<T> q : or) {
            if (q.matches(row)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored.equals(wanted);
    }

    private int compare(JSONObject x, JSONObject y) {
        for (String key : order.split(",")) {
            key = key.trim();
            boolean desc = key.startsWith("-");
            if (desc) {
                key = key.substring(1);
            }
            Object a = x.opt(key), b = y.opt(key);
            int c;
            if (a == null || b == null) {
                c = a == null ? (b == null ? 0 : 1) : -1;   // a row without the key comes last
            } else if (a instanceof Number && b instanceof Number) {
                c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            } else {
                c = String.valueOf(a).compareTo(String.valueOf(b));
            }
            if (c != 0) {
                return desc ? -c : c;
            }
        }
        return 0;
    }
}
