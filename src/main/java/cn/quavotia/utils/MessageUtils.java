/*
 * Wraps message building so callers can pass a null handler; messages come from the handler's pool
 * through obtainMessage and are sent at once.
 */
package cn.quavotia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 向 Handler 发送消息；handler 为 null 时不做任何事。
 */
public class MessageUtils {

    public static void buildMessage(Handler hd, int what) {
        if (hd != null) {
            hd.sendEmptyMessage(what);
        }
    }

    public static void buildMessage(Handler hd, int what, Object obj) {
        if (hd != null) {
            Message msg = hd.obtainMessage(what, obj);
            hd.sendMessage(msg);
        }
    }

    /**
     * 下载进度等：arg2 为百分比。
     */
    public static void buildMessage(Handler hd, int what, int arg1, int arg2) {
        if (hd != null) {
            // arg1 and arg2 are copied into the message's int fields, so no object is allocated
            // for them.
            Message msg = hd.obtainMessage(what, arg1, arg2);
            hd.sendMessage(msg);
        }
    }
}
