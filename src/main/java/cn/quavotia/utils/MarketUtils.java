/*
 * Opens the app store's details page for a package; the call is silently skipped when no activity
 * can handle the store link.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * 打开应用市场中 packageName 的详情页；没有应用市场时忽略。
     */
    public static void showMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有应用市场时忽略
        }
    }
}
