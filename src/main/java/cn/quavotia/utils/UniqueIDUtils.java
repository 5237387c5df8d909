/*
 * Returns a stable device id: the system ANDROID_ID when usable, otherwise a random UUID kept in
 * SettingDao.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.provider.Settings;

import cn.quavotia.db.dao.SettingDao;

import java.util.UUID;

public class UniqueIDUtils {
    private static final String KEY_UNIQUE_ID = "key_unique_id";

    /**
     * 设备唯一标识：ANDROID_ID；取不到时生成一个 UUID 并保存，以后一直使用它。
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 9774d56d682e549c 是部分旧设备共用的 ANDROID_ID
        if (!StringUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        // Saving the generated UUID means every later call returns the same id, as long as the
        // setting survives.
        SettingDao dao = SettingDao.getInstance(context);
        id = dao.getValue(KEY_UNIQUE_ID);
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            dao.saveSetting(KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
