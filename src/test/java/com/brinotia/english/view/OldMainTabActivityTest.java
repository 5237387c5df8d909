package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.english.ShowNotebookActivity;
import com.brinotia.english.activity.setting.PaymentActivity;
import com.brinotia.english.view.course.ChallengeGameSpellListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older main screen with its four tabs, started by the host without extras. */
public class OldMainTabActivityTest extends AppTest {

    private static String next(MainTabActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndItsEntriesOpenTheJoinedScreens() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.ll_course).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_course).isSelected());
        assertFalse(main.findViewById(R.id.ll_english).isSelected());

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
        main.reminderSwitch(null);
        assertEquals("false", SettingDao.getInstance(main).getValue("key_reminder_flag"));

        // 我的：单词本四格、字母发音和各行
        main.findViewById(R.id.ll_setting).performClick();
        int[] counts = {R.id.tv_setting_fav, R.id.tv_setting_unknown, R.id.tv_setting_fimiliar, R.id.tv_setting_know};
        for (int i = 0; i < counts.length; i++) {
            ((View) main.findViewById(counts[i]).getParent()).performClick();
            Intent notebook = shadowOf(main).getNextStartedActivity();
            assertEquals(ShowNotebookActivity.class.getName(), notebook.getComponent().getClassName());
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
}
