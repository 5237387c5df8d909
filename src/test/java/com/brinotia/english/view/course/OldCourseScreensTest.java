/*
 * Walks the older textbook screens for grade 1 unit 1 and grade 2 unit 1: the unit list in word
 * and text modes, the unit text following its audio, the word cards with their voice pack, the
 * spelling game, and the level and course grids. Screens are chained by taking the intent one
 * screen starts and building the next activity from it, so extras arrive exactly as the app sends
 * them. unit sets the two extras these screens read, and each text helper reads a TextView by id,
 * either from an activity's decor view or from an adapter cell.
 */
package com.brinotia.english.view.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.setting.PaymentActivity;
import com.brinotia.english.adapter.UnitItemTextAdapter;
import com.brinotia.english.db.dao.ScoreDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The older textbook screens: units of a grade, unit text, word cards and the spelling challenge. */
public class OldCourseScreensTest extends AppTest {

    /**
     * The class only sets the component; grade and unit travel as int extras.
     */
    private static Intent unit(Class<?> cls, int grade, int unit) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("key_current_grade", grade).putExtra("key_current_unit", unit);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void unitListDownloadsTheTextAndTheTextFollowsTheAudio() throws Exception {
        UnitListActivity list = Robolectric.buildActivity(UnitListActivity.class, unit(UnitListActivity.class, 1, 1)).setup().get();
        assertEquals("一年级 上册", text(list, R.id.tv_header_title));
        ListView units = list.findViewById(R.id.lv_unit_list);
        assertEquals(2, units.getAdapter().getCount());
        // 单元名来自服务器
        waitFor(() -> "Unit 1 Hello!".equals(text(units.getAdapter().getView(0, null, units), R.id.tv_unit_id)));
        // In word mode the row describes its word count, 5 for unit 1.
        assertEquals("5单词", text(units.getAdapter().getView(0, null, units), R.id.tv_unit_desc));

        // Text mode shows a download state instead. Clicking the row downloads the text before
        // starting UnitShowTextActivity, so the start is awaited with peek, which leaves the
        // intent queued.
        list.findViewById(R.id.rb_unit_text).performClick();
        assertEquals("点击下载", text(units.getAdapter().getView(0, null, units), R.id.tv_unit_desc));
        units.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(UnitShowTextActivity.class.getName(), next.getComponent().getClassName());
        // The download is recorded as 1 under a key built from grade and unit, key_current_unit1_1
        // here, and the row then reads 已下载.
        assertEquals(1, SettingDao.getInstance(list).getIntValue("key_current_unit1_1", 0));
        assertEquals("已下载", text(units.getAdapter().getView(0, null, units), R.id.tv_unit_desc));

        // Every media source reports a 20000 ms duration and no preparation delay, so the seek
        // lands inside the audio.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        UnitShowTextActivity show = Robolectric.buildActivity(UnitShowTextActivity.class, next).setup().get();
        assertEquals("Unit 1 Hello!", text(show, R.id.tv_header_title));
        ListView lines = show.findViewById(R.id.lv_unit_text);
        assertEquals(6, lines.getAdapter().getCount());
        // 点第 4 行跳到 8 秒处，播放中高亮该行
        lines.performItemClick(null, 3, 3);
        // After 300 ms of idle, the adapter's current line must be the clicked index 3.
        idle(300);
        assertEquals(3, ((UnitItemTextAdapter) lines.getAdapter()).getCurrentLine());
    }

    @Test
    public void wordCardsShowTheUnitAndKeepTheVoicePack() throws Exception {
        UnitListActivity list = Robolectric.buildActivity(UnitListActivity.class, unit(UnitListActivity.class, 1, 1)).setup().get();
        ((ListView) list.findViewById(R.id.lv_unit_list)).performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowCoursesActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ShowCoursesActivity> screen = Robolectric.buildActivity(ShowCoursesActivity.class, next).setup();
        ShowCoursesActivity cards = screen.get();
        // The header counts cards from 1, out of the unit's five words.
        assertEquals("1/5", text(cards, R.id.tv_header_title));
        assertEquals("hand", text(cards, R.id.tv_course_name));
        assertEquals("Raise your hand.\n举起你的手。", text(cards, R.id.tv_course_sample));
        // 音效（课本单词没有音效）与 VIP：VIP 打开会员页
        tapText(cards, cards.getString(R.string.resource_effect));
        // Only the VIP entry is checked for a launch: it must open PaymentActivity.
        tapText(cards, cards.getString(R.string.resource_vip));
        assertEquals(PaymentActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        // Going back from the first card shows mouth, so previous does not stop at word 1.
        cards.showPrevious(null);
        assertEquals("mouth", text(cards, R.id.tv_course_name));
        // 发音包下载后记下版本
        waitFor(() -> SettingDao.getInstance(cards).getIntValue("english_voice_1", 0) == 1);

        cards.showGame(null);
        Intent game = shadowOf(cards).getNextStartedActivity();
        assertEquals(2, game.getIntExtra("key_current_unit", 0));
        // 离开时关掉朗读引擎
        screen.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void spellingTheUnitOpensTheNextLevel() {
        // The answers must follow the unit's word order, since the header is checked from 1/5 to
        // 5/5 against them.
        ChallengeGameSpellActivity game = Robolectric.buildActivity(ChallengeGameSpellActivity.class, unit(ChallengeGameSpellActivity.class, 2, 1)).setup().get();
        String[] answers = {"milk", "bread", "egg", "rice", "water"};
        for (int w = 0; w < answers.length; w++) {
            assertEquals((w + 1) + "/5", text(game, R.id.tv_header_title));
            for (char c : answers[w].toCharArray()) {
                // Letters are tapped in spelling order; tap fails the test as soon as no shown
                // button holds the next letter.
                tap(game, String.valueOf(c));
            }
            // Each finished word shows an AlertDialog whose positive button moves on; idle(10)
            // lets the next word load before the header check.
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
        }
        // After the fifth word the game finishes, with level 2 saved and a score of 1 for grade 2
        // unit 1.
        assertTrue(game.isFinishing());
        assertEquals(2, SettingDao.getInstance(game).getIntValue("key_setting_level", 0));
        assertEquals(1, ScoreDao.getInstance(game).getScore(2, 1));
    }

    @Test
    public void levelListOpensReachedLevelsAndCourseGridOpensTheQuiz() {
        // With key_setting_level 1, indices 0 and 1 open and index 2 is refused, so the setting
        // acts as the highest open index.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_level", "1");
        ChallengeGameSpellListActivity levels = Robolectric.buildActivity(ChallengeGameSpellListActivity.class).setup().get();
        GridView grid = levels.findViewById(R.id.select_level);
        // A page holds 16 levels, and showNext moves to the next page, whose first cell reads 17.
        assertEquals(16, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("关卡尚未开启", ShadowToast.getTextOfLatestToast());
        // 关卡 2（序号 1）即二年级
        grid.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("key_current_grade", 0));
        levels.showNext(null);
        assertEquals("17", text(grid.getAdapter().getView(0, null, grid), R.id.tv_maze_level));

        ChallengeGameSelectListActivity courses = Robolectric.buildActivity(ChallengeGameSelectListActivity.class).setup().get();
        GridView gv = courses.findViewById(R.id.gv_select_course);
        // There are five courses; the cell at position 1 opens the quiz on course_id 2.
        assertEquals(5, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);
        Intent quiz = shadowOf(courses).getNextStartedActivity();
        assertEquals(com.brinotia.english.view.english.SelectWordActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, quiz.getIntExtra("course_id", 0));
    }

    /** Taps a visible letter button holding the letter. */
    private static void tap(Activity game, String letter) {
        // Searches the four option rows in order and clicks the first button whose text is exactly
        // the letter. isShown also requires every parent to be visible, so buttons in hidden rows
        // are skipped.
        for (int row : new int[]{R.id.ll_options1, R.id.ll_options2, R.id.ll_options3, R.id.ll_options4}) {
            LinearLayout ll = game.findViewById(row);
            for (int i = 0; i < ll.getChildCount(); i++) {
                Button b = (Button) ll.getChildAt(i);
                if (b.isShown() && b.getText().toString().equals(letter)) {
                    b.performClick();
                    return;
                }
            }
        }
        // An AssertionError reports the missing letter as a test failure rather than an error.
        throw new AssertionError("no letter " + letter);
    }
}
