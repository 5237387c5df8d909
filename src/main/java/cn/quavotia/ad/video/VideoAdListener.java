/*
 * Callback contract for rewarded video ads; VideoAdManager in this code never calls it.
 */
package cn.quavotia.ad.video;

/**
 * 激励视频广告的回调：看完视频 onComplete，视频可以播放时 onReady。
 */
public interface VideoAdListener {
    void onComplete(int currency);

    void onReady();
}
