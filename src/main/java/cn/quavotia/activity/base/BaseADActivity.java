package cn.quavotia.activity.base;

/**
 * 带横幅广告的页面。广告 SDK 不可用，这里不显示广告。
 */
public abstract class BaseADActivity extends BaseActivity {

    public void initAd() {
    }
}
