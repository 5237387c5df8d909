/*
 * Checks runtime permissions and asks for them behind an explanation dialog; the system request
 * happens only after the user confirms.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brinotia.english.R;

public class PermissionUtils {

    /**
     * 所有权限都已授予时返回 true；6.0 以下安装时即已授予。
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission that is not granted; an empty array counts as fully
        // granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 先说明用途，用户同意后再向系统申请权限，结果回到 activity.onRequestPermissionsResult。
     */
    public static void forceRequestPermission(final Activity activity, final String[] permissions, final int requestCode,
                                              String title, String reason) {
        // Nothing is shown when everything is already granted, so no result callback follows in
        // that case.
        if (hasPermission(activity, permissions)) {
            return;
        }
        // Cancel only closes the dialog, so onRequestPermissionsResult is not called when the user
        // declines here.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(reason)
                .setPositiveButton(R.string.quavotia_utils_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.requestPermissions(permissions, requestCode);
                    }
                })
                .setNegativeButton(R.string.quavotia_utils_cancel, null)
                .show();
    }
}
