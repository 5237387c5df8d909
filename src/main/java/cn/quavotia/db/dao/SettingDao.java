/*
 * Stores settings as strings in one private SharedPreferences file and parses them to int or
 * boolean when read. Missing or empty values fall back to the caller's default. Writes use apply,
 * so later reads see them at once while the disk write happens in the background.
 */
package cn.quavotia.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项：键值均以字符串保存，键区分大小写。
 */
public class SettingDao {
    private static SettingDao instance;
    private final SharedPreferences preferences;

    public SettingDao(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("quavotia_setting", Context.MODE_PRIVATE);
    }

    public static synchronized SettingDao getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDao(context);
        }
        return instance;
    }

    /**
     * 未保存时返回 null。
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    /**
     * 未保存或为空时返回 def。
     */
    public String getValue(String key, String def) {
        String value = getValue(key);
        // An empty string counts as unset, so a saved "" returns def.
        return value == null || value.isEmpty() ? def : value;
    }

    public int getIntValue(String key, int def) {
        try {
            // A missing key parses String.valueOf(def) back to def; " 12 " becomes 12 thanks to
            // trim, and "abc" falls back to def.
            return Integer.parseInt(getValue(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBooleanValue(String key, boolean def) {
        // Only "true", in any letter case, gives true; a stored "yes" gives false even when def is
        // true.
        return Boolean.parseBoolean(getValue(key, String.valueOf(def)));
    }

    public void saveSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
