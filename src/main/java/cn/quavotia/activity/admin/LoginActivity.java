package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.sns.WeixinManager;

import com.brinotia.english.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 登录：微信授权登录。微信返回的授权结果由 WeixinCallbackActivity（应用的 wxapi.WXEntryActivity）接收。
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
        IWXAPI api = WeixinManager.getWXAPI(this);
        if (!api.isWXAppInstalled()) {
            toast("未安装微信，无法使用微信登录");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
