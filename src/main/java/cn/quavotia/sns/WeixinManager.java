/*
 * Lazily creates and registers a single WeChat API object for the whole app.
 */
package cn.quavotia.sns;

import android.content.Context;

import com.brinotia.english.Config;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台接口（登录、支付、分享）。
 */
public class WeixinManager {
    private static IWXAPI api;

    public static synchronized IWXAPI getWXAPI(Context context) {
        if (api == null) {
            // Uses the application context so the cached object holds no activity. Because the
            // method is synchronized, only one object is ever created and registered.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Config.WX_APP_ID, true);
            api.registerApp(Config.WX_APP_ID);
        }
        return api;
    }
}
