/*
 * Checks the older picture quiz and picture cards, both started on course 3 through course. The
 * quiz test finds each question's right picture by comparing image tags with the shown word,
 * answers four questions with a single wrong pick, and checks the score and the closing dialog.
 * The cards test steps forward and back through the lessons.
 */
package com.brinotia.english.view.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.db.dao.ScoreDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older picture quiz and picture cards, started with the course id they read. */
public class OldEnglishScreensTest extends AppTest {

    private static Intent course(Class<?> cls, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("course_id", id);
    }

    @Test
    public void quizCountsWrongPicksAndSavesTheScore() {
        // Saved before setup, so the quiz sees the setting from its first question.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_game_flag", "2");
        SelectWordActivity quiz = Robolectric.buildActivity(SelectWordActivity.class, course(SelectWordActivity.class, 3)).setup().get();
        int[] images = {R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};
        for (int game = 0; game < 4; game++) {
            String name = ((TextView) quiz.findViewById(R.id.show_lesson_name)).getText().toString();
            // 示例课程的图片名即单词名：第一题先选错一次
            int right = 0;
            int wrong = 0;
            // The image whose tag equals the shown word is the right answer; any other can serve
            // as the wrong pick, and the last such image is kept.
            for (int id : images) {
                if (name.equals(quiz.findViewById(id).getTag())) {
                    right = id;
                } else {
                    wrong = id;
                }
            }
            // Only the first question gets a wrong pick, which must toast and leave the same word
            // on screen.
            if (game == 0) {
                quiz.findViewById(wrong).performClick();
                assertEquals(quiz.getString(R.string.info_answer_wrong), ShadowToast.getTextOfLatestToast());
                assertEquals(name, ((TextView) quiz.findViewById(R.id.show_lesson_name)).getText().toString());
            }
            quiz.findViewById(right).performClick();
            // 答对后界面不卡住：这一题还在，3 秒后出下一题
            if (game < 3) {
                // Only the first three answers wait 3 seconds for the next question; the fourth
                // ends the quiz.
                assertEquals(name, ((TextView) quiz.findViewById(R.id.show_lesson_name)).getText().toString());
                idle(3000);
            }
        }
        // 4 道题错 1 次：100 - 100 / 4
        assertEquals(75, ScoreDao.getInstance(quiz).getScore(3));
        // With one wrong pick in four questions the score is 100 - 25 = 75, and the end of the
        // quiz is marked by an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void cardsStepThroughTheCourseAndWrap() {
        ShowLessonsActivity cards = Robolectric.buildActivity(ShowLessonsActivity.class, course(ShowLessonsActivity.class, 3)).setup().get();
        TextView name = cards.findViewById(R.id.show_english_name);
        // The phonetic and the meaning share one TextView, separated by two spaces.
        assertEquals("cat", name.getText().toString());
        assertEquals("[kæt]  猫", ((TextView) cards.findViewById(R.id.show_english_spell)).getText().toString());
        cards.showNext(null);
        assertEquals("dog", name.getText().toString());
        // Two steps back from dog pass cat and wrap to the last lesson, fish.
        cards.showPrevious(null);
        cards.showPrevious(null);
        assertEquals("fish", name.getText().toString());
    }
}
