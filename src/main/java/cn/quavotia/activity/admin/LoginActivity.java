/*
 * Signs the user in through WeChat via UserUtils.authorization and stores the returned profile in
 * settings. The callback parses the JSON response into a User with Constant.gson, writes five
 * setting keys and closes the page. An empty response, or one Gson turns into null, is handled as
 * a failure. onActivityResult forwards results to UMShareAPI so the authorization can finish.
 */
package cn.quavotia.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.User;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UserUtils;

import com.brinotia.english.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录：经 UserUtils 微信授权登录。
 * 登录后的用户信息保存在 KEY_LOGIN_USER_UNION_ID、KEY_LOGIN_USER_NAME、KEY_LOGIN_USER_AVATAR、
 * KEY_LOGIN_USER_VIP_EXPIRE、key_status_vip 中。
 */
public class LoginActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("登录");
    }

    /**
     * 微信登录：没有安装微信时提示，保持未登录。
     */
    public void loginWeixin(View v) {
        // Returns before starting authorization, so no callback fires and nothing is saved.
        if (!WeixinManager.getWXAPI(this).isWXAppInstalled()) {
            toast("未安装微信，无法使用微信登录");
            return;
        }
        UserUtils.authorization(this, SHARE_MEDIA.WEIXIN, new DefaultListener() {
            @Override
            public void onSuccess(String response) {
                // Empty responses skip parsing; fromJson can also yield null, for example for the
                // JSON literal null, which the next check catches.
                User user = StringUtils.isEmpty(response) ? null : Constant.gson.fromJson(response, User.class);
                if (user == null) {
                    onFailed(null);
                    return;
                }
                settingDao.saveSetting("KEY_LOGIN_USER_UNION_ID", user.getUnionid());
                settingDao.saveSetting("KEY_LOGIN_USER_NAME", user.getNickname());
                settingDao.saveSetting("KEY_LOGIN_USER_AVATAR", user.getHeadimgurl());
                settingDao.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", user.getVipExpire());
                // The VIP flag is stored as the text from String.valueOf, "true" or "false", under
                // the key QuavotiaSDK.isVip reads.
                settingDao.saveSetting("key_status_vip", String.valueOf(user.isVip()));
                toast("登录成功");
                finish();
            }

            @Override
            public void onFailed(Exception exception) {
                toast("登录失败，请稍后再试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 微信授权经友盟完成，结果交给它
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
