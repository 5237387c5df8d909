/*
 * Robolectric tests that open the library's common and exit dialogs on an AboutActivity. They
 * check the dialogs' text, that they dismiss, and what the exit dialog's ad button starts.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.component.QuavotiaCommonDialog;
import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.QuavotiaAd;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The library's dialogs open and act. */
public class DialogsTest extends AppTest {

    /**
     * JUnit builds one activity per test instance, and it hosts every dialog in that test.
     */
    private final Activity activity = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();

    @Test
    public void commonDialogShowsItsTextsAndItsButtonsClose() {
        QuavotiaCommonDialog dialog = new QuavotiaCommonDialog(activity, "确定删除吗？", "删除", "取消");
        dialog.show();
        assertEquals("确定删除吗？", ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogWithoutAnAdCancelsAndWithAnAdRunsItsActionAndCountsIt() {
        // With a null ad, the content area is expected to be hidden and the action button only
        // closes the dialog.
        QuavotiaExitDialog plain = new QuavotiaExitDialog(activity, null);
        plain.show();
        assertEquals(View.GONE, plain.findViewById(R.id.rl_exit_content).getVisibility());
        plain.findViewById(R.id.btn_ad_action).performClick();
        assertFalse(plain.isShowing());

        // A text ad with id 7 and category URL; its target is what the action button should pass
        // to WebviewActivity.
        QuavotiaAd ad = new QuavotiaAd();
        ad.setId(7);
        ad.setHeight(120);
        ad.setTitle("每日一句");
        ad.setContentType("TEXT");
        ad.setContent("Knowledge is power.");
        ad.setButton("去看看");
        ad.setCategory("URL");
        ad.setTarget("http://config.example/english/daily");
        QuavotiaExitDialog withAd = new QuavotiaExitDialog(activity, ad);
        withAd.show();
        assertTrue(withAd.isShowing());
        // Showing the ad dialog is expected to store 1 under a setting key built from the ad id.
        assertEquals(1, SettingDao.getInstance(activity).getIntValue("key_ad_id_7", 0));
        withAd.findViewById(R.id.btn_ad_action).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        // The target is passed as the param_1_ string extra.
        assertEquals("http://config.example/english/daily", open.getStringExtra("param_1_"));
    }
}
