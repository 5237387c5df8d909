/*
 * Record button callbacks that tell a short tap apart from press-and-hold, whose start and release
 * arrive as two calls.
 */
package cn.quavotia.listener;

import android.view.View;

/**
 * 录音按钮回调：点击、长按开始、长按松开。
 */
public interface RecordListener {
    void onClicked(View v);

    void onLongPressDwon(View v);

    void onLongPressUp(View v);
}
