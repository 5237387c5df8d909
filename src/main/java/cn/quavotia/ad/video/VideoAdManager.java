/*
 * No-op rewarded video manager: it stores nothing, loads and shows nothing, and isReady always
 * reports false.
 */
package cn.quavotia.ad.video;

import android.app.Activity;

/**
 * 激励视频广告。广告 SDK 不可用：不加载、不显示，isReady() 总是 false，监听器不会被回调。
 */
public class VideoAdManager {

    public VideoAdManager(Activity activity, VideoAdListener listener) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
