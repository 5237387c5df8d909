package cn.quavotia.activity;

/**
 * 无广告的网页（隐私政策、会员协议），地址在 param_1_。
 */
public class EmptyWebviewActivity extends WebviewActivity {
}
