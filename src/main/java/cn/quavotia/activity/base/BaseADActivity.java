package cn.quavotia.activity.base;

import android.view.View;

/**
 * 带横幅广告的页面。广告 SDK 不可用，这里不显示广告。
 */
public abstract class BaseADActivity extends BaseActivity {

    public void initAd() {
    }

    /**
     * 开通会员：需要的页面打开会员页。
     */
    public void showPayment(View v) {
    }
}
