/*
 * Runs PaymentActivity with an empty intent and checks the product, price and user it shows, what
 * a pay tap leads to, and which screens the policy, points and chat buttons open. The product text
 * is filled after setup returns, so the tests wait for it. One test breaks the HTTP proxy port to
 * reach the local product and the visitor path.
 */
package com.brinotia.english.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PaymentActivityTest extends AppTest {

    private PaymentActivity start() {
        return Robolectric.buildActivity(PaymentActivity.class, new Intent()).setup().get();
    }

    @Test
    public void showsTheServersProductAndPaymentStaysUnpaid() throws Exception {
        SettingDao dao = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        // A union id and a name in settings make the screen show this user by that name.
        dao.saveSetting("KEY_LOGIN_USER_UNION_ID", "wx-sample-user");
        dao.saveSetting("KEY_LOGIN_USER_NAME", "小明");
        PaymentActivity a = start();
        TextView name = a.findViewById(R.id.tv_product_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("VIP会员(终身有效)", name.getText().toString());
        assertEquals("10.0", ((TextView) a.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals("小明", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());

        a.findViewById(R.id.ib_pay).performClick();
        // The pay tap ends in a failure toast. The VIP label stays hidden, the pay button stays
        // visible, and key_status_vip is still false.
        waitFor(() -> "支付失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.tv_vip_status).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_pay).getVisibility());
        assertFalse(dao.getBooleanValue("key_status_vip", false));
    }

    @Test
    public void visitorGetsTheLocalProductWhenTheServerFailsAndMustLogInToPay() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes requests through the proxy fail, so the screen shows the same product from
        // its local data. The old value is put back in finally for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            PaymentActivity a = start();
            TextView price = a.findViewById(R.id.tv_product_price);
            waitFor(() -> price.getText().length() > 0);
            assertEquals("10.0", price.getText().toString());
            assertEquals("VIP会员(终身有效)", ((TextView) a.findViewById(R.id.tv_product_name)).getText().toString());
            // With no login saved, the user line shows the device brand and model. Paying asks the
            // user to log in, and the toast is read straight after the click with no wait.
            assertEquals(Build.BRAND + " " + Build.MODEL, ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
            a.findViewById(R.id.ib_pay).performClick();
            assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void buttonsOpenPointsAndPolicyPages() {
        PaymentActivity a = start();
        a.findViewById(R.id.btn_payment_score).performClick();
        // getNextStartedActivity removes the intent it returns, so each call after a click reads
        // the activity that click started.
        assertEquals(ScoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_payment_privacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(EmptyWebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://config.example/english/policy/privacy?name=宝宝学英语", privacy.getStringExtra("param_1_"));
        a.findViewById(R.id.btn_payment_vip_service).performClick();
        assertEquals("http://config.example/english/policy/vip?name=宝宝学英语",
                shadowOf(a).getNextStartedActivity().getStringExtra("param_1_"));
        a.findViewById(R.id.btn_payment_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1",
                shadowOf(a).getNextStartedActivity().getDataString());
    }
}
