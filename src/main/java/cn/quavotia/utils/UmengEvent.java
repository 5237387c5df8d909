/*
 * Turns each event into one debug log line of the form event=value.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.util.Log;

/**
 * 统计事件：只写日志，不向外发送。
 */
public class UmengEvent {
    private static final String TAG = "UmengEvent";

    public static void pushEvent(Context context, String event, String value) {
        Log.d(TAG, event + "=" + value);
    }
}
