/*
 * Splash screen that registers itself with QuavotiaSDK as the processor, then after 1500 ms calls
 * the subclass's jumpToMain and finishes. Both process overloads return false here, meaning not
 * handled, for subclasses to override.
 */
package cn.quavotia.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;

/**
 * 启动页：显示标志，把自己登记为动作处理者（推送、广告、搜索、资源分类先交给 process），
 * 稍后进入主界面并关闭自己。
 */
public abstract class BaseSplashActivity extends Activity {
    private static final int SPLASH_DELAY = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quavotia_activity_splash);
        QuavotiaSDK.getInstance().setProcessor(this);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // If the splash is already finishing, for example because the user left during the
            // delay, neither the jump nor finish happens.
            if (!isFinishing()) {
                jumpToMain();
                finish();
            }
        }, SPLASH_DELAY);
    }

    protected abstract void jumpToMain();

    /**
     * 处理一个课程，返回 true 表示已处理。
     */
    public boolean process(Activity currentActivity, Course c) {
        return false;
    }

    /**
     * 处理一个分类，返回 true 表示已处理。
     */
    public boolean process(Activity currentActivity, int type) {
        return false;
    }
}
