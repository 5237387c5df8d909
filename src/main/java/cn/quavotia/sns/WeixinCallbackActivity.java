/*
 * Receives WeChat SDK results without showing any UI. onCreate and onNewIntent both hand the
 * intent to the shared API object and then finish at once. A failed response shows a long toast
 * with its error code; requests from WeChat are ignored.
 */
package cn.quavotia.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页（无界面）：把结果交给 SDK 处理后关闭。
 */
public class WeixinCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinManager.getWXAPI(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result for any later reads.
        setIntent(intent);
        WeixinManager.getWXAPI(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every non-OK code, such as a user cancel, shows the toast; success shows nothing.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "微信操作未完成：" + resp.errCode);
        }
    }
}
