/*
 * Drives SelectWordActivity and ShowReviewActivity the way a learner would. open stores the game
 * flag setting and starts the activity for a course id. answer reads the current question from the
 * activity's games list, finds the matching choice on screen, and taps some wrong choices before
 * the right one. The tests then read the end-of-round dialog, ScoreDao and NotebookDao to check
 * scoring, notebook levels, how a two-word course fills its answers, and which words the review
 * picks.
 */
package com.brinotia.english.activity.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.TextView;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Notebook;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Game mode of a course and the review quiz: questions, right and wrong picks, the score. */
public class SelectWordActivityTest extends AppTest {
    /**
     * Both arrays list the four answer slots in the same order, so index i is the same slot in
     * word mode and in picture mode.
     */
    private static final int[] BUTTONS = {R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4};
    private static final int[] IMAGES = {R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};

    /**
     * The flag is saved before the activity is built because setup reads it. In the two-word test,
     * flag 1 fills the word buttons and flag 2 fills the picture slots.
     */
    private static <T extends SelectWordActivity> T open(Class<T> cls, int gameFlag, int courseId) {
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_game_flag", String.valueOf(gameFlag));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("param_1_", courseId);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps `wrong` wrong answers, then the right one of question `q`, and waits for the next. */
    private static void answer(SelectWordActivity activity, int q, int wrong) {
        // The right answer is matched by the lesson's name on a word button, and by the lesson's
        // image, held in the view's tag, on a picture.
        String name = activity.games.get(q).getLesson().getName();
        String image = activity.games.get(q).getLesson().getImage();
        boolean words = activity.findViewById(R.id.ll_word).isShown();
        for (int id : words ? BUTTONS : IMAGES) {
            boolean right = words ? ((Button) activity.findViewById(id)).getText().toString().equals(name)
                    : activity.findViewById(id).getTag().equals(image);
            // The post-decrement counts only taps on wrong slots, because && skips it for the
            // right one. With wrong = 1 exactly one wrong slot is tapped; a larger value taps
            // every wrong slot found.
            if (!right && wrong-- > 0) {
                activity.findViewById(id).performClick();
            }
        }
        for (int id : words ? BUTTONS : IMAGES) {
            if (words ? ((Button) activity.findViewById(id)).getText().toString().equals(name)
                    : activity.findViewById(id).getTag().equals(image)) {
                activity.findViewById(id).performClick();
            }
        }
        // Three seconds matches the pause the activity takes before it shows the next question.
        idle(3000);
    }

    @Test
    public void aRoundEndsWithAScoreThatScoreDaoKeeps() {
        SelectWordActivity activity = open(SelectWordActivity.class, 1, 2);
        assertEquals(4, activity.games.size());
        // One wrong tap in a four-question round gives the 75 asserted below, that is 100 - 25.
        answer(activity, 0, 1);
        for (int q = 1; q < 4; q++) {
            answer(activity, q, 0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜你，闯关成功！得分：75", ((TextView) dialog.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(75, ScoreDao.getInstance(activity).getScore(2));
        // 一次答错记入单词本（生词），其余答对的为熟悉或掌握
        assertEquals(4, NotebookDao.getInstance(activity).getLessonByLevel(1, -1).size());
    }

    @Test
    public void aRoundWithMoreWrongTapsThanQuestionsStillLetsALaterRoundRaiseTheScore() {
        // Three wrong taps per question make twelve in the round. At 25 each that would be 100 -
        // 300 = -200, yet the stored score is asserted to be 0.
        SelectWordActivity activity = open(SelectWordActivity.class, 2, 3);
        for (int q = 0; q < 4; q++) {
            answer(activity, q, 3);
        }
        assertEquals(0, ScoreDao.getInstance(activity).getScore(3));
        // The positive button of the end dialog starts another round in the same activity. idle(1)
        // lets it rebuild before the clean answers that lift the stored score to 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        for (int q = 0; q < 4; q++) {
            answer(activity, q, 0);
        }
        assertEquals(100, ScoreDao.getInstance(activity).getScore(3));
    }

    /** A course of two words still fills the four picture answers and the four word answers. */
    @Test
    public void aCourseOfTwoWordsStillFillsTheFourAnswers() {
        // The rows go straight into the lesson table, so course 6 holds only these two words. The
        // connection is closed before either activity opens.
        SQLiteDatabase db = DB.openDatabase(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO lesson VALUES (901, 6, 'apple', '苹果', 'apple', 'ˈæpl', 2)");
        db.execSQL("INSERT INTO lesson VALUES (902, 6, 'pear', '梨', 'pear', 'peə', 1)");
        db.close();
        Set<Object> shown = new HashSet<>();
        SelectWordActivity words = open(SelectWordActivity.class, 1, 6);
        for (int id : BUTTONS) shown.add(((Button) words.findViewById(id)).getText().toString());
        // Comparing as sets shows that the four slots hold only the course's two words, repeated,
        // and nothing from other courses.
        assertEquals(new HashSet<>(Arrays.asList("apple", "pear")), shown);
        shown.clear();
        SelectWordActivity images = open(SelectWordActivity.class, 2, 6);
        for (int id : IMAGES) shown.add(images.findViewById(id).getTag());
        assertEquals(new HashSet<>(Arrays.asList("apple", "pear")), shown);
    }

    @Test
    public void reviewQuizzesOnlyTheWorstQuizzedWordsNotTheStarredOnes() {
        NotebookDao notebook = NotebookDao.getInstance(RuntimeEnvironment.getApplication());
        // One quizzed word plus one starred entry of type 2; only the first should reach the
        // review.
        notebook.saveWord(1, "cat", 1);
        Notebook star = new Notebook();
        star.setType(2);
        star.setContent("apple");
        notebook.insert(star);

        ShowReviewActivity review = open(ShowReviewActivity.class, 1, 0);
        assertEquals(1, review.games.size());
        assertEquals("cat", review.games.get(0).getLesson().getName());
        answer(review, 0, 0);
        // Finishing the review shows a QuavotiaDialog rather than the AlertDialog a course round
        // ends with, and ScoreDao's value for id 0 stays -1.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof QuavotiaDialog && done.isShowing());
        assertEquals(-1, ScoreDao.getInstance(review).getScore(0));
    }
}
