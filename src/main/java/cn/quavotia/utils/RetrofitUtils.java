/*
 * Builds Retrofit clients with a Gson converter and main-thread callbacks: one for the data server
 * URL taken from Config, and one for the config server keyed by the app's config_app_key string.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.quavotia.data.Config;

import com.brinotia.english.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据服务器（Config.courseApi）与配置服务器（http://config.example/{config_app_key}/）。
 */
public class RetrofitUtils {

    public static Retrofit buildDataServer() {
        // Each call builds a new Retrofit instance; Retrofit rejects a base URL that does not end
        // in "/".
        return build(Config.getInstance().getCourseApi());
    }

    public static Retrofit buildConfigServer(Context context) {
        return build("http://config.example/" + context.getString(R.string.config_app_key) + "/");
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // 回调在主线程执行：Retrofit 在 Android 上默认如此，在普通 JVM 上不会
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
