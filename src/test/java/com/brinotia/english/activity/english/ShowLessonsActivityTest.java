/*
 * Opens ShowLessonsActivity for a course id and checks its cards through the ViewPager, finding
 * each page by its lesson-id tag. The timed tests set the play mode and voice settings first, then
 * advance virtual time so the sounds finish and list mode turns the page. Other checks follow the
 * share card into a send chooser, the star into NotebookDao and ShowNotebookActivity, and a held
 * record button into a saved file that a tap plays back.
 */
package com.brinotia.english.activity.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.db.dao.NotebookDao;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

/** Study mode of a course: word cards, their sounds, the notebook star and the learner's recording. */
public class ShowLessonsActivityTest extends AppTest {

    private static ShowLessonsActivity open(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLessonsActivity.class);
        intent.putExtra("param_1_", courseId);
        return Robolectric.buildActivity(ShowLessonsActivity.class, intent).setup().get();
    }

    /** The pager shows the card of this position, lesson id and word. */
    private static void assertCard(ShowLessonsActivity activity, int position, int lessonId, String word) {
        ViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals(position, pager.getCurrentItem());
        // Pages are looked up by the tag vp_index_ plus the lesson id, not by index, because the
        // pager also holds neighbouring pages.
        View page = pager.findViewWithTag("vp_index_" + lessonId);
        assertEquals(word, ((TextView) page.findViewById(R.id.show_lesson_name)).getText().toString());
    }

    @Test
    public void courseCardsPlayMoveOnAndAStarGoesIntoTheNotebook() {
        // Play mode 2 is the list mode named in the comment below: cards play on their own and
        // then advance.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_play_mode", "2");
        ShowLessonsActivity activity = open(2);
        assertCard(activity, 0, 1, "apple");
        // Playback starts on open, before any tap.
        assertTrue(MediaUtils.isPlaying());

        activity.findViewById(R.id.btn_next).performClick();
        assertCard(activity, 1, 2, "banana");
        // English (1 s + 2 s) then Chinese (1 s + 2 s); list mode then moves on
        idle(6500);
        // 6500 ms is just past the 6000 ms of the two sounds and their pauses, so the pager has
        // reached the third card.
        assertCard(activity, 2, 3, "pear");
        activity.findViewById(R.id.btn_previous).performClick();
        assertCard(activity, 1, 2, "banana");

        activity.findViewById(R.id.btn_share).performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("banana", ((TextView) card.findViewById(R.id.tv_card_title)).getText().toString());
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // The started intent is a chooser. The ACTION_SEND it wraps sits in its EXTRA_INTENT and
        // carries the word's Chinese meaning in its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("香蕉"));

        Button star = activity.findViewById(R.id.btn_header_action);
        star.performClick();
        assertTrue(star.isSelected());
        // Selecting the star stores one notebook entry, counted by getNotebookCount(2, 0).
        assertEquals(1, NotebookDao.getInstance(activity).getNotebookCount(2, 0));

        // A notebook screen opened with id 0 then holds exactly that word, with its star already
        // selected.
        Intent intent = new Intent(activity, ShowNotebookActivity.class).putExtra("param_1_", 0);
        ShowNotebookActivity notebook = Robolectric.buildActivity(ShowNotebookActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) notebook.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertCard(notebook, 0, 2, "banana");
        assertTrue(notebook.findViewById(R.id.btn_header_action).isSelected());
    }

    @Test
    public void withLetterVoiceOnTheWordIsSpelledOutBeforeTheNextCard() {
        SettingDao settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        settings.saveSetting("key_setting_play_mode", "2");
        settings.saveSetting("key_setting_voice_flag", "2");
        // Voice flag 2 with letter voice on spells the word between two readings, as timed in the
        // comment below.
        settings.saveSetting("key_setting_letter_voice", "true");
        ShowLessonsActivity activity = open(3);
        assertCard(activity, 0, 5, "cat");
        // cat, c, a, t, cat: five sounds of 1 s, 1 s after each word (3 s without the letters)
        idle(6500);
        // Still on cat after 6500 ms, although a word without spelling would have moved on well
        // before. One more second reaches dog.
        assertCard(activity, 0, 5, "cat");
        idle(1000);
        assertCard(activity, 1, 6, "dog");
    }

    @Test
    public void aHeldRecordButtonRecordsTheWordAndATapPlaysItBack() {
        // The permission is granted on the application's shadow before the activity opens, so the
        // record button may record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShowLessonsActivity activity = open(3);
        Button record = activity.findViewById(R.id.pbtn_record);
        assertEquals(activity.getString(R.string.quavotia_record_start), record.getText().toString());

        long t = SystemClock.uptimeMillis();
        // Touch events are dispatched directly because the button reacts to press and release
        // rather than to a click.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dialog).getVisibility());
        assertFalse(MediaUtils.isPlaying());
        // The release is stamped 2000 ms after the press, making a long hold. It hides the
        // overlay, leaves record_5.m4a for lesson 5 (cat) and switches the label to play.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dialog).getVisibility());
        assertTrue(new File(activity.getFilesDir(), "record_5.m4a").exists());
        assertEquals(activity.getString(R.string.quavotia_record_play), record.getText().toString());

        t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After a recording, a short 100 ms press and release plays that file through
        // MediaUtils.player.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(MediaUtils.isPlaying());
        assertEquals(DataSource.toDataSource(new File(activity.getFilesDir(), "record_5.m4a").getAbsolutePath()),
                shadowOf(MediaUtils.player).getDataSource());
    }
}
