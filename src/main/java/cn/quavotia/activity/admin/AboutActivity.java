/*
 * Shows the app name and version, and opens policy pages in the ad-free web view. showPolicy
 * builds the page URL from the config app key, the page name and the app name, and passes it as
 * param_1_. The two public methods are click handlers taking a View.
 */
package cn.quavotia.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.english.R;

/**
 * 关于：应用名称、版本，隐私政策与会员服务协议（配置服务器上的网页）。
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_about_title);
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.metab_about_version, QuavotiaUtils.getVersionName(this)));
    }

    public void showPrivacyPolicy(View view) {
        showPolicy(this, "privacy");
    }

    public void showVipService(View view) {
        showPolicy(this, "vip");
    }

    public static void showPolicy(Activity activity, String page) {
        Intent intent = new Intent(activity, EmptyWebviewActivity.class);
        // For page "privacy" the URL is the config host, then the app key, then /policy/privacy,
        // then a name query holding the app name as it stands.
        intent.putExtra("param_1_", "http://config.example/" + activity.getString(R.string.config_app_key)
                + "/policy/" + page + "?name=" + activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
