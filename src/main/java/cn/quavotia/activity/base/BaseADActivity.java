/*
 * Base for pages with a banner slot: initAd is an empty hook, and showPayment is a click handler
 * that opens PaymentActivity.
 */
package cn.quavotia.activity.base;

import android.content.Intent;
import android.view.View;

import com.brinotia.english.activity.setting.PaymentActivity;

/**
 * 带横幅广告的页面。广告 SDK 不可用，这里不显示广告。
 */
public abstract class BaseADActivity extends BaseActivity {

    public void initAd() {
    }

    /**
     * 开通会员：打开会员页。
     */
    public void showPayment(View v) {
        startActivity(new Intent(this, PaymentActivity.class));
    }
}
