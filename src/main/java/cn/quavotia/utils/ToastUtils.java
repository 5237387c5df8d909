/*
 * Shows long system toasts from a text or a string resource.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showSystemLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showSystemLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
