package cn.quavotia;

import android.app.Application;

/**
 * 应用入口：初始化 QuavotiaSDK。
 */
public class QuavotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuavotiaSDK.getInstance().init(this);
    }
}
