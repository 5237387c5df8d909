/*
 * Three playback events for the caller; onCompleted marks the end of the whole list.
 */
package cn.quavotia.listener;

/**
 * 播放回调：开始、停止（含暂停）、全部播放完成。
 */
public interface MediaListener {
    void onStart();

    void onStop();

    void onCompleted();
}
