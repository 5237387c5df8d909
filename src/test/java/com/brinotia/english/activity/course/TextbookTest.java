/*
 * Runs the textbook screens under Robolectric: each test seeds storage through the DAO singletons
 * or StorageUtils, builds an activity with int extras such as "param_1_" and "param_2_", then
 * moves the clock with the inherited waitFor and idle helpers before checking views, started
 * intents, toasts, dialogs and the shared MediaUtils player. The helpers build shared fixtures:
 * book 301 from saveBook, text units 3011 and 3012 from saveTextUnits, and the word screen from
 * openWordCards. Tests that cross screens take the intent one activity starts and build the next
 * activity from it. Audio checks compare the fake player's data source with a path under the app's
 * files directory.
 */
package com.brinotia.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.adapter.UnitItemTextAdapter;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.DanYuan;
import com.brinotia.english.model.EnglishWordBook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The textbook screens: units, word cards, listening, the unit quiz and the spelling game. */
public class TextbookTest extends AppTest {
    /**
     * All DAO calls and file paths here use this application context, so the data a test saves is
     * the same data the screens under test read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The book as the textbook list saves it before it opens the unit screen; its word list is 310. */
    private void saveBook() {
        // The tests pass book id 301 as "param_1_". Word list 310 matches the 310.json file that
        // the spelling test writes.
        EnglishWordBook book = new EnglishWordBook();
        book.setId(301);
        book.setName("三年级上册");
        book.setType(3);
        book.setWordId(310);
        book.setTextId(301);
        // Only book 301 is ever saved, and the expired-book test relies on this: 302 is never
        // stored.
        StudyDao.getInstance(context).saveJiaoCai(book);
    }

    /**
     * Book 301 should report 8 words and 2 texts, with 4 words in its second word unit. Clicking
     * the second text row should start the listen screen with that unit's id.
     */
    @Test
    public void textbookShowsItsWordUnitsAndTextUnits() throws Exception {
        saveBook();
        CourseWordUnitActivity activity = Robolectric.buildActivity(CourseWordUnitActivity.class,
                new Intent().putExtra("param_1_", 301)).setup().get();
        TextView desc = activity.findViewById(R.id.tv_jiaocai_desc);
        // The description is polled rather than read at once, because it gets its final text only
        // after loading finishes.
        waitFor(() -> desc.getText().toString().equals("共 8 单词 2 课文"));
        GridView grid = activity.findViewById(R.id.gv_course_word);
        assertEquals(2, grid.getAdapter().getCount());
        TextView unitDesc = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_unit_desc);
        assertEquals("4单词", unitDesc.getText().toString());
        ListView texts = activity.findViewById(R.id.lv_course_text);
        // Position 1 is the second text unit, so the started intent must carry 3012, the second id
        // that saveTextUnits uses.
        texts.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseStudyListenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3012, next.getIntExtra("param_1_", 0));
    }

    @Test
    public void expiredTextbookOpenedByTheHostClosesWithANotice() throws Exception {
        // Book 302 was never saved, so the screen must show the expiry toast, finish itself, and
        // leave no record for 302.
        CourseWordUnitActivity activity = Robolectric.buildActivity(CourseWordUnitActivity.class,
                new Intent().putExtra("param_1_", 302)).setup().get();
        waitFor(activity::isFinishing);
        assertEquals("教材已过期，请重新选择。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StudyDao.getInstance(context).getJiaoCai(302));
    }

    /** The word screen as the unit grid opens it: book 301, unit 1. */
    private CourseStudyWordActivity openWordCards() throws Exception {
        saveBook();
        Intent intent = new Intent().putExtra("param_1_", 301).putExtra("param_2_", 1);
        CourseStudyWordActivity activity = Robolectric.buildActivity(CourseStudyWordActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Tests read cards only after this wait, because the pager has no adapter until the unit's
        // words are loaded.
        waitFor(() -> pager.getAdapter() != null);
        return activity;
    }

    /** Whether the shared player plays this file of the app's storage. */
    private boolean plays(String file) {
        // The expected path is built the same way the file sits in app storage. The check is false
        // if the player is stopped or holds any other file.
        DataSource source = DataSource.toDataSource(new File(context.getFilesDir(), file).getAbsolutePath());
        return MediaUtils.isPlaying() && source.equals(shadowOf(MediaUtils.player).getDataSource());
    }

    @Test
    public void wordUnitShowsItsCardsAndPlaysThemInListMode() throws Exception {
        // The play mode is stored before the screen opens so that it is read at start. The inline
        // note calls mode "2" list mode.
        SettingDao.getInstance(context).saveSetting("key_setting_play_mode", "2");
        CourseStudyWordActivity activity = openWordCards();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        View card = pager.getChildAt(0);
        assertEquals("hello", ((TextView) card.findViewById(R.id.tv_study_word_name)).getText().toString());
        assertEquals("Unit 1", ((TextView) card.findViewById(R.id.tv_study_word_unit)).getText().toString());
        assertEquals("1/4", ((TextView) card.findViewById(R.id.tv_study_word_index)).getText().toString());
        assertTrue(plays("hello.mp3"));
        // 列表模式：播完一个词（1 s）停 1.5 s 后翻到下一张并播放
        idle(2600);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(plays("hi.mp3"));

        // A null view is enough here. The quiz intent must carry the same book 301 and unit 1 that
        // openWordCards passed in.
        activity.showQuiz(null);
        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnglishCourseWordQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(301, quiz.getIntExtra("param_1_", 0));
        assertEquals(1, quiz.getIntExtra("param_2_", 0));
    }

    /** The text units as the unit screen stores them from english/dy/301. */
    private void saveTextUnits() {
        List<DanYuan> units = new ArrayList<>();
        for (int id : new int[]{3011, 3012}) {
            DanYuan dy = new DanYuan();
            dy.setId(id);
            // Ids 3011 and 3012 give the names "Unit 1" and "Unit 2". Data keys dy3011 and dy3012
            // line up with the audio file names the listen tests expect.
            dy.setName("Unit " + (id - 3010));
            dy.setJiaocai(301);
            dy.setDataKey("dy" + id);
            dy.setUrl("http://download.vendor.example/dy/" + id + ".zip");
            units.add(dy);
        }
        StudyDao.getInstance(context).saveDanYuan(units);
    }

    private CourseStudyListenActivity openTextUnit(int id) throws Exception {
        saveTextUnits();
        CourseStudyListenActivity activity = Robolectric.buildActivity(CourseStudyListenActivity.class,
                new Intent().putExtra("param_1_", id)).setup().get();
        // This returns only after the shared player has started, so callers can assert on its data
        // source at once.
        waitFor(() -> MediaUtils.isPlaying());
        idle(50);
        return activity;
    }

    @Test
    public void textUnitPlaysWithItsLinesFollowingTheAudio() throws Exception {
        // Every data source gets a 20000 ms duration and no preparation delay, so the fake
        // playback can reach the 5 s and 11 s line starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        CourseStudyListenActivity activity = openTextUnit(3011);
        assertTrue(plays("dy3011.mp3"));
        // Opening a unit should set its stored state to 1.
        assertEquals(1, StudyDao.getInstance(context).getDyById(3011).getState());
        ListView lines = activity.findViewById(R.id.lv_course_listen_text);
        UnitItemTextAdapter adapter = (UnitItemTextAdapter) lines.getAdapter();
        assertEquals(6, adapter.getCount());
        // 第三行 5 s 开始
        idle(5000);
        assertEquals(2, adapter.getCurrentLine());
        // 点第五行（11 s）跳到那里
        lines.performItemClick(null, 4, 4);
        idle(200);
        assertEquals(4, adapter.getCurrentLine());
        assertTrue(MediaUtils.getPosition() >= 11000);
        // The right header button must stop playback.
        activity.onRightClick(null);
        assertFalse(MediaUtils.isPlaying());
    }

    @Test
    public void textUnitWithPartsShowsThemAsTabs() throws Exception {
        // Unit 3012 has two parts, each with its own audio. The first tab plays part a, and
        // clicking the second tab moves the pager to item 1 and switches to part b.
        CourseStudyListenActivity activity = openTextUnit(3012);
        waitFor(() -> plays("dy3012a.mp3"));
        LinearLayout tabs = activity.findViewById(R.id.ll_fragment_identifier);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        ViewPager pager = activity.findViewById(R.id.vp_course_content);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> plays("dy3012b.mp3"));
    }

    /** Taps the letters of the current answer, as a player who knows the word. */
    private void spell(EnglishCourseSpellActivity activity) {
        // correctAnswer is read straight from the activity, and one button is tapped per
        // character, in order.
        for (char c : activity.correctAnswer.toCharArray()) {
            tapLetter(activity, String.valueOf(c));
        }
    }

    private void tapLetter(EnglishCourseSpellActivity activity, String letter) {
        // The three option rows are scanned in order and the first visible button with the letter
        // is clicked. A repeated letter therefore needs as many visible buttons, or the
        // AssertionError ends the test.
        for (int row : new int[]{R.id.ll_option1, R.id.ll_option2, R.id.ll_option3}) {
            LinearLayout ll = activity.findViewById(row);
            for (int i = 0; i < ll.getChildCount(); i++) {
                Button b = (Button) ll.getChildAt(i);
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(letter)) {
                    b.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no letter " + letter);
    }

    private String dialogTitle() {
        // Only the newest dialog is read, so this must be called right after the answer that
        // opened it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_quavotia_dialog_title)).getText().toString();
    }

    private void pressDialogOk() {
        // The quiz and game loops press OK to move on to the next word.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quavotia_dialog_ok).performClick();
    }

    @Test
    public void unitQuizEndsInAResultAndMarksTheUnit() throws Exception {
        CourseStudyWordActivity cards = openWordCards();
        cards.showQuiz(null);
        Intent intent = shadowOf(cards).getNextStartedActivity();
        EnglishCourseWordQuizActivity quiz = Robolectric.buildActivity(EnglishCourseWordQuizActivity.class, intent).setup().get();
        TextView title = quiz.findViewById(R.id.tv_header_title);
        assertEquals("1/4", title.getText().toString());
        // 错的字母不算答对，可删除
        Button wrong = null;
        // The loop keeps the last option whose letter does not start the answer.
        for (Button b : quiz.optionButtons) {
            if (!quiz.correctAnswer.startsWith(b.getText().toString())) {
                wrong = b;
            }
        }
        wrong.performClick();
        // A wrong letter opens no result dialog. After btn_share is pressed, that button must be
        // visible again, so the letter was removed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QuavotiaDialog);
        quiz.findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, wrong.getVisibility());
        // The unit has four words. The first three answers show the correct-answer title and the
        // fourth shows the pass title.
        for (int i = 1; i <= 4; i++) {
            spell(quiz);
            assertEquals(i < 4 ? "回答正确" : "恭喜过关", dialogTitle());
            pressDialogOk();
        }
        assertTrue(quiz.isFinishing());
        // Passing finishes the quiz and records score 1 for book 301, unit 1.
        assertEquals(1, ScoreDao.getInstance(context).getScore(301, 1));
    }

    /** The blanks stand for the bracketed answer only, even where its letters occur elsewhere. */
    @Test
    public void spellingBlanksOnlyTheBracketedAnswer() throws Exception {
        saveBook();
        // The word "at" also occurs inside "cat", but only the bracketed word becomes blanks, one
        // per letter. Tapping "a" fills only the first blank.
        StorageUtils.saveToStorage(context, "310.json",
                "[{\"name\": \"at\", \"sentence\": \"Look [at] the cat.\", \"unit\": 1}]".getBytes("UTF-8"));
        Intent intent = new Intent(context, EnglishCourseSpellActivity.class).putExtra("param_1_", 301).putExtra("param_2_", 1);
        EnglishCourseSpellActivity game = Robolectric.buildActivity(EnglishCourseSpellActivity.class, intent).setup().get();
        TextView riddle = game.findViewById(R.id.tv_riddle_desc);
        assertEquals("Look __ the cat.", riddle.getText().toString());
        tapLetter(game, "a");
        assertEquals("Look a_ the cat.", riddle.getText().toString());
    }

    @Test
    public void spellingLevelOpenedByTheHostCanBeWonAndShowsPassed() throws Exception {
        // The controller is kept so that the level screen can be paused and resumed after the
        // game.
        ActivityController<EnglishCourseSpellLevelActivity> screen = Robolectric.buildActivity(EnglishCourseSpellLevelActivity.class).setup();
        EnglishCourseSpellLevelActivity levels = screen.get();
        GridView grid = levels.findViewById(R.id.select_level);
        // There are 12 levels and only the first is open at the start. Tapping the second shows
        // the not-open toast, and tapping the first starts the game with level 1.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("关卡尚未开启", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("key_setting_level", 0));

        EnglishCourseSpellActivity game = Robolectric.buildActivity(EnglishCourseSpellActivity.class, intent).setup().get();
        // A level has five words, and the pass title appears only on the fifth.
        for (int i = 1; i <= 5; i++) {
            spell(game);
            assertEquals(i < 5 ? "回答正确" : "恭喜过关", dialogTitle());
            pressDialogOk();
        }
        // Winning level 1 stores level 2 as reached and shows 30 gold.
        assertEquals(2, SettingDao.getInstance(context).getIntValue("key_setting_level", 0));
        assertEquals("30", ((TextView) game.findViewById(R.id.tv_game_gold)).getText().toString());

        // Pausing and resuming refreshes the grid. The first level must then show the star_3
        // drawable, and the second level must open with level 2.
        screen.pause().resume();
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(R.drawable.star_3, shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_maze_level_score)).getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("key_setting_level", 0));
    }
}
