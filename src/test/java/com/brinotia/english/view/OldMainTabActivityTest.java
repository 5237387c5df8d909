/*
 * Drives the tabbed main screen under Robolectric: switching tabs, opening each entry's screen,
 * and the dialog that appears on the back key once a configuration served by a local StandInServer
 * supplies a main ad and an exit ad. The first test uses one activity instance and reads each
 * launched screen through next. The second test copies the shipped server data into a temporary
 * folder and rewrites its config. It then points the app at a fresh server through system
 * properties, and its finally block puts the properties and Config.main and Config.exit back.
 */
package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.component.QuavotiaMainDialog;
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.english.ShowNotebookActivity;
import com.brinotia.english.activity.setting.PaymentActivity;
import com.brinotia.english.view.course.ChallengeGameSpellListActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The older main screen with its four tabs, started by the host without extras. */
public class OldMainTabActivityTest extends AppTest {

    /**
     * Consumes the most recent started intent, so each call must follow exactly one action that
     * starts a screen; with none queued the null intent fails on getComponent.
     */
    private static String next(MainTabActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndItsEntriesOpenTheirScreens() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // The pager has four pages and the course tab is page 1, so its click must move the pager
        // there and move the selected state off the english tab.
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.ll_course).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_course).isSelected());
        assertFalse(main.findViewById(R.id.ll_english).isSelected());

        // These click handlers are called directly with a null view, and each must start exactly
        // one screen for next to read.
        main.showPromote(null);
        assertEquals(ScoreActivity.class.getName(), next(main));
        main.showPayment(null);
        assertEquals(PaymentActivity.class.getName(), next(main));
        main.showFeedback(null);
        assertEquals(FeedbackActivity.class.getName(), next(main));
        main.showCourseGame(null);
        assertEquals(ChallengeGameSpellListActivity.class.getName(), next(main));

        // 微信不在：登录前先请安装
        main.showLogin(null);
        assertEquals("请先安装微信。", ShadowToast.getTextOfLatestToast());
        // The setting is stored as text, so after one toggle the check compares with the string
        // "false".
        main.reminderSwitch(null);
        assertEquals("false", SettingDao.getInstance(main).getValue("key_reminder_flag"));

        // 我的：单词本四格、字母发音和各行
        main.findViewById(R.id.ll_setting).performClick();
        // Each counter label sits inside a clickable parent, and the array order is the expected
        // notebook index: clicking the parent of tv_setting_fav must pass 0 and tv_setting_know 3.
        int[] counts = {R.id.tv_setting_fav, R.id.tv_setting_unknown, R.id.tv_setting_fimiliar, R.id.tv_setting_know};
        for (int i = 0; i < counts.length; i++) {
            ((View) main.findViewById(counts[i]).getParent()).performClick();
            Intent notebook = shadowOf(main).getNextStartedActivity();
            assertEquals(ShowNotebookActivity.class.getName(), notebook.getComponent().getClassName());
            // A default of -1 makes a missing extra fail even for index 0.
            assertEquals(i, notebook.getIntExtra("param_1_", -1));
        }
        main.findViewById(R.id.btn_letter_voice).performClick();
        assertEquals("true", SettingDao.getInstance(main).getValue("key_setting_letter_voice"));
        assertEquals(main.getString(R.string.setting_enable), ((TextView) main.findViewById(R.id.btn_letter_voice_flag)).getText().toString());
        tapText(main, "我的图片");
        assertEquals(MyImageManageListActivity.class.getName(), next(main));
        tapText(main, "栏目管理");
        assertEquals(CategoryManageActivity.class.getName(), next(main));
        tapText(main, "关于我们");
        assertEquals(AboutActivity.class.getName(), next(main));
    }

    @Test
    @SuppressWarnings("removal")
    public void theServersExitAdAsksOnTheBackKeyWhetherToClose() throws Exception {
        // 测试自己的数据副本：配置服务器给出主界面广告与退出广告
        Path shipped = Paths.get("stubs/server/data"), data = Files.createTempDirectory("data");
        // Copies every entry, directories included, because Files.walk yields each parent before
        // its children. The first entry is the root itself, which maps onto the temporary
        // directory already created; REPLACE_EXISTING keeps that copy from failing.
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(shipped.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String ad = "\"contentType\": \"TEXT\", \"content\": \"宝宝学汉字\", \"height\": 120, \"impression\": 3";
        Path config = data.resolve("config.json");
        // Both ads share the same text fields through ad. If the copied config lacks the exact
        // text {"showAd": -1}, replace changes nothing and no ad dialog can appear.
        Files.writeString(config, Files.readString(config).replace("{\"showAd\": -1}", "{\"showAd\": 0, \"main\": {\"id\": 1, "
                + ad + ", \"button\": \"去看看\", \"cancel\": \"关闭\"}, \"exit\": {\"id\": 2, " + ad + ", \"button\": \"取消\"}}"));
        // stub.data is set before the server starts so that it serves the rewritten copy;
        // http.proxyPort is saved before setProxy so the finally block can put it back.
        System.setProperty("stub.data", data.toString());
        StandInServer own = StandInServer.start(0);
        String port = System.getProperty("http.proxyPort");
        StandInServer.setProxy(own);
        try {
            // The MainTabActivity from the activity package is set up first, and the test waits
            // for its QuavotiaMainDialog so the served ads are in place before the view-package
            // MainTabActivity is built and the back key is pressed.
            Robolectric.buildActivity(com.brinotia.english.activity.MainTabActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuavotiaMainDialog);

            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The back key must be consumed and must show QuavotiaExitDialog instead of finishing
            // the screen.
            assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit instanceof QuavotiaExitDialog);
            // Here btn_ad_action carries the exit ad's 取消 label, so it only dismisses the dialog
            // and the activity keeps running.
            exit.findViewById(R.id.btn_ad_action).performClick(); // 取消
            assertFalse(exit.isShowing());
            assertFalse(main.isFinishing());

            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // System.exit would end the test JVM, so this SecurityManager turns checkExit into an
            // exception that carries the status. checkPermission allows everything else, and the
            // finally block removes the manager so later tests run without it.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_eixt).performClick(); // 退出
                // Reaching fail means the exit button returned without calling System.exit.
                fail();
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            // The home-category intent must already be queued, so it is started before System.exit
            // is reached.
            assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        } finally {
            System.setProperty("http.proxyPort", port);
            System.clearProperty("stub.data");
            own.stop();
            // Config.main and Config.exit are static, so clearing them keeps these ads from
            // reaching other tests.
            Config.main = null;
            Config.exit = null;
        }
    }
}
