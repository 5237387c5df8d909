/*
 * Reports every login attempt as failed, naming the platform in the exception message.
 */
package cn.quavotia.utils;

import android.app.Activity;

import cn.quavotia.listener.DefaultListener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录（微信）。登录要经友盟与微信完成授权，这里无法完成：一律按登录失败回调 onFailed。
 */
public class UserUtils {

    public static void authorization(Activity activity, SHARE_MEDIA platform, DefaultListener listener) {
        listener.onFailed(new Exception(platform + " 登录不可用"));
    }
}
