/*
 * Walks through the app from its launcher: the splash screen hands over to the main screen, whose
 * four tabs are checked one test each. Every test starts through `open`, which lets the splash
 * timer run and then builds the main screen from the intent the splash started. Taps are checked
 * by reading the next started intent, which Robolectric queues and hands out once each. Settings
 * are verified by reading them back from `SettingDao`, and lists by asking their adapters for row
 * views.
 */
package com.brinotia.english.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.activity.SearchIdiomActivity;
import cn.quavotia.search.activity.SearchPoemActivity;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.SplashActivity;
import com.brinotia.english.activity.course.DailySentenceActivity;
import com.brinotia.english.activity.course.ShowEnglishWordBookListActivity;
import com.brinotia.english.activity.course.ShowEnglishWordMainActivity;
import com.brinotia.english.activity.english.SelectWordActivity;
import com.brinotia.english.activity.english.ShowLessonsActivity;
import com.brinotia.english.activity.english.ShowNotebookActivity;
import com.brinotia.english.activity.resource.FeedListActivity;
import com.brinotia.english.db.dao.LocalFavDao;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.model.Notebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the main screen and its four tabs. */
public class MainTabActivityTest extends AppTest {

    /**
     * Builds the main screen the way a user reaches it, so every test sees the same launch path
     * and intent extras.
     */
    private MainTabActivity open() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits on a main-looper timer; 2000 ms of virtual time is enough for it to
        // start the main screen.
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is built from the splash's own intent, so anything the splash puts in it
        // reaches the tabs.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /**
     * Each call takes the next queued started intent, so calls must match taps one to one; a tap
     * that started nothing would make the next check read the wrong intent or null.
     */
    private static String next(MainTabActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensTheMainScreenWhoseBarSwitchesTabs() {
        MainTabActivity main = open();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        // Four pages, one per tab; the settings tab is the last, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.ll_setting).performClick();
        // Tapping a bar item moves the pager, and the selected state moves with it: settings on,
        // English off.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_setting).isSelected());
        assertFalse(main.findViewById(R.id.ll_english).isSelected());
        // Changing the page directly must update the bar too, so the link runs both ways.
        pager.setCurrentItem(1);
        assertTrue(main.findViewById(R.id.ll_course).isSelected());
        // One back press only warns with a toast and leaves the activity running; exiting needs a
        // second press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void englishTabListsCoursesFavouritesFirstAndOpensThemByMode() {
        // Course 4 is favourited before the screen exists, so the grid must read favourites when
        // it is first built.
        LocalFavDao.getInstance(RuntimeEnvironment.getApplication()).favCourse(4);
        MainTabActivity main = open();
        GridView grid = main.findViewById(R.id.select_lesson);
        // Five courses in all; the favourite, course 4, must come first, shown with its heart
        // selected.
        assertEquals(5, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("颜色", ((TextView) first.findViewById(R.id.lesson_name)).getText().toString());
        assertTrue(first.findViewById(R.id.ib_lesson_fav).isSelected());
        // the heart on the second course: stored, and still shown after the grid is redrawn
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ib_lesson_fav).performClick();
        // The heart tap on course 1 must be stored at once, and a fresh row view for that position
        // must show it selected.
        assertTrue(LocalFavDao.getInstance(main).isFav(1));
        assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.ib_lesson_fav).isSelected());

        // In study mode a course tap opens the lesson screen, passing course id 4 as `param_1_`.
        grid.performItemClick(first, 0, 0);
        Intent study = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLessonsActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(4, study.getIntExtra("param_1_", 0));

        ((RadioButton) main.findViewById(R.id.rb_mode_game)).performClick();
        // The game radio button stores mode "1" right away, and the same tap on the course then
        // opens the word game instead of the lessons.
        assertEquals("1", SettingDao.getInstance(main).getValue("key_mode"));
        grid.performItemClick(first, 0, 0);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectWordActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(4, game.getIntExtra("param_1_", 0));
    }

    @Test
    public void studyTabRowsOpenTheirScreens() {
        MainTabActivity main = open();
        main.findViewById(R.id.ll_study_banner).performClick();
        // The banner and the test row both open the word hub, so the same class is expected twice
        // below.
        assertEquals(ShowEnglishWordMainActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_study_word).performClick();
        Intent books = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowEnglishWordBookListActivity.class.getName(), books.getComponent().getClassName());
        // The word row opens the book list with type 3 in `param_1_`, while the hub's own book
        // button passes 1.
        assertEquals(3, books.getIntExtra("param_1_", 0));
        main.findViewById(R.id.ll_study_sentence).performClick();
        assertEquals(DailySentenceActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_study_test).performClick();
        assertEquals(ShowEnglishWordMainActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_study_poem).performClick();
        assertEquals(SearchPoemActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_study_idiom).performClick();
        assertEquals(SearchIdiomActivity.class.getName(), next(main));
    }

    @Test
    public void resourceTabShowsTheServersCategoriesKeptForOfflineAndOpensTheFeed() throws Exception {
        MainTabActivity main = open();
        GridView grid = main.findViewById(R.id.course_list);
        // Categories arrive from the server after start-up, so the test waits for all ten cells.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // The same ten categories must also be saved through `CourseDao`, so the tab can show them
        // offline.
        assertEquals(10, CourseDao.getInstance(main).loadAvailableCourseType().size());
        View feed = grid.getAdapter().getView(9, null, grid);
        assertEquals("育儿宝典", ((TextView) feed.findViewById(R.id.tv_course_type_name)).getText().toString());
        // Cell 9 is the feed category; tapping it opens the feed list with category id 101.
        grid.performItemClick(feed, 9, 9);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("param_1_", 0));
    }

    @Test
    public void meTabSavesSettingsShowsCountsAndOpensItsRows() {
        // A notebook entry of type 2 is stored before the screen opens, so the count on the me tab
        // must read "1".
        Notebook star = new Notebook();
        star.setType(2);
        star.setContent("apple");
        NotebookDao.getInstance(RuntimeEnvironment.getApplication()).insert(star);
        MainTabActivity main = open();
        SettingDao dao = SettingDao.getInstance(main);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_setting_fav)).getText().toString());
        assertEquals(main.getString(R.string.info_login_yes), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        ((Spinner) main.findViewById(R.id.spinner_voice_setting)).setSelection(2);
        ((Spinner) main.findViewById(R.id.spinner_voice_sex)).setSelection(1);
        ((Spinner) main.findViewById(R.id.spinner_game_setting)).setSelection(2);
        // Spinner selections are reported through the main looper, so virtual time must pass
        // before the saved values can be read back.
        idle(100);
        // Each spinner stores the position chosen above: voice 2, voice gender 1, game 2.
        assertEquals(2, dao.getIntValue("key_setting_voice_flag", 0));
        assertEquals(1, dao.getIntValue("key_setting_voice_sex", 0));
        assertEquals(2, dao.getIntValue("key_setting_game_flag", 0));

        Button flag = main.findViewById(R.id.btn_letter_voice_flag);
        // The letter-voice button toggles a boolean setting from false to true and changes its
        // label to the enabled text.
        flag.performClick();
        assertTrue(dao.getBooleanValue("key_setting_letter_voice", false));
        assertEquals(main.getString(R.string.setting_enable), flag.getText().toString());

        ((View) main.findViewById(R.id.tv_setting_fav).getParent()).performClick();
        // The count's parent row is the tap target; it opens the notebook screen with 0 in
        // `param_1_`.
        Intent notebook = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowNotebookActivity.class.getName(), notebook.getComponent().getClassName());
        assertEquals(0, notebook.getIntExtra("param_1_", -1));
        // These handlers take the tapped view but are called with null, which they must tolerate.
        // Payment without a login warns and sends the user to the login screen.
        main.showPayment(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main));
        main.showFeatureControl(null);
        assertEquals(CategoryManageActivity.class.getName(), next(main));
        main.showAbout(null);
        assertEquals(AboutActivity.class.getName(), next(main));
    }
}
