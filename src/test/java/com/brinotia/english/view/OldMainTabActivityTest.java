package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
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
    }
}
