// Stand-in for the Bmob cloud SDK's installation record: a random id made on first use and kept on the device
// (shared preferences "bmob"), the same for every later call of this installation.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BmobInstallation {
    public static synchronized String getInstallationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bmob", Context.MODE_PRIVATE);
        String id = sp.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("installationId", id).apply();
        }
        return id;
    }
}
