/*
 * Shows a web page in a WebView. onCreate finds the view and calls initHomePage, which by default
 * loads the URL from the param_1_ extra; a subclass can override initHomePage to load something
 * else. The back key steps through page history before closing the activity.
 */
package cn.quavotia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.english.R;

/**
 * 网页：默认打开 param_1_ 中的地址，链接在本页内打开，返回键先后退网页。
 */
public class WebviewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.wv_content);
        initHomePage();
    }

    protected void initHomePage() {
        handleWebViewLayout(getIntent().getStringExtra("param_1_"));
    }

    protected void handleWebViewLayout(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
