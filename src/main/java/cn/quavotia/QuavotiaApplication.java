/*
 * Initializes the SDK singleton with this application when the process starts, then loads the
 * Kaiti font from assets into the shared Data field.
 */
package cn.quavotia;

import android.app.Application;
import android.graphics.Typeface;

import com.brinotia.english.data.Data;

/**
 * 应用入口：初始化 QuavotiaSDK，载入楷体字体。
 */
public class QuavotiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuavotiaSDK.getInstance().init(this);
        Data.FONT_KAITI = Typeface.createFromAsset(getAssets(), "fonts/kaiti.ttf");
    }
}
