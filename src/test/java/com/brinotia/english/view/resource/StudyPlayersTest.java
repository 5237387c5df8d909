package com.brinotia.english.view.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.component.WriteView;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.setting.PaymentActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each player downloads its course from the stand-in server, shows and plays the first lesson, and moves on. */
public class StudyPlayersTest extends AppTest {

    /** All texts the lesson area shows, in order. */
    static String shown(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    /** Opens the course from its category, waits for its first lesson, then taps next. */
    static BaseStudyActivity play(int type, int courseId, String first, String next) throws Exception {
        BaseStudyActivity a = (BaseStudyActivity) ResourceTest.openCourse(type, courseId);
        View content = a.findViewById(R.id.ll_content);
        waitFor(() -> shown(content).contains(first));
        assertTrue("plays " + first, MediaUtils.isPlaying());
        a.showNext(null);
        waitFor(() -> shown(content).contains(next) && !shown(content).contains(first));
        assertTrue("plays " + next, MediaUtils.isPlaying());
        assertEquals("one lesson view", 1, ((ViewGroup) content).getChildCount());
        return a;
    }

    @Test
    public void english() throws Exception {
        play(3, 11, "cat", "dog");
    }

    @Test
    public void audio() throws Exception {
        play(3, 12, "Hello", "Goodbye");
    }

    @Test
    public void chinese() throws Exception {
        play(9, 71, "一", "大");
    }

    @Test
    public void story() throws Exception {
        play(8, 61, "兔子和乌龟约好赛跑", "比赛结束");
    }

    @Test
    public void poemMovesToTheNextPoem() throws Exception {
        play(5, 31, "静夜思", "春晓");
    }

    @Test
    public void songMovesToTheNextSong() throws Exception {
        play(6, 41, "小星星", "两只老虎");
    }

    @Test
    public void englishSongMovesToTheNextCourse() throws Exception {
        play(4, 21, "Twinkle", "Good morning");
    }

    @Test
    public void sinologyPagesFourLines() throws Exception {
        play(7, 51, "人", "苟");
    }

    @Test
    public void newSinologyFollowsTheLines() throws Exception {
        play(7, 52, "弟子规", "首先要孝顺");
    }

    @Test
    public void sentenceImageTapMovesToTheNextSentence() throws Exception {
        StudySentenceActivity a = (StudySentenceActivity) ResourceTest.openCourse(4, 22);
        ViewPager vp = a.findViewById(R.id.vp_lesson_name);
        waitFor(() -> vp.getAdapter() != null);
        assertEquals("2201-1.mp3", a.lesson.getVoice());
        assertTrue(MediaUtils.isPlaying());

        a.findViewById(R.id.show_lesson_image).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(22011, ((RadioGroup) a.findViewById(R.id.rg_line_page)).getCheckedRadioButtonId());
        assertEquals("2201-2.mp3", a.lesson.getVoice());
        assertTrue(MediaUtils.isPlaying());
    }

    @Test
    public void studyBarDownloadsWithProgressAndHasModesTracingShareAndVip() throws Exception {
        StudyEnglishActivity a = (StudyEnglishActivity) ResourceTest.openCourse(3, 11);
        waitFor(() -> a.lesson != null);
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().endsWith("100%"));
        assertEquals(1, CourseDao.getInstance(a).getCourse(11).getState());
        assertTrue(new File(a.getFilesDir(), "1101.jpg").isFile());

        a.autoPlay(null);
        a.autoPlay(null);
        assertEquals(2, SettingDao.getInstance(a).getIntValue("key_setting_play_mode", 0));
        idle(2600); // the sound ends after 1 s, list mode moves on 1.5 s later
        assertEquals("dog", a.lesson.getName());

        a.findViewById(R.id.show_lesson_name).performClick();
        ViewGroup pad = a.findViewById(R.id.ll_dialog);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertTrue(pad.getChildAt(0) instanceof WriteView);

        a.shareApp(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        a.showPayment(null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSoundWhenTheMeTabSaysSo() throws Exception {
        MediaUtils.stop(); // the player is static: a sound of an earlier test may still run
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_voice_flag", "4");
        BaseStudyActivity a = (BaseStudyActivity) ResourceTest.openCourse(3, 12);
        waitFor(() -> a.lesson != null);
        assertFalse(MediaUtils.isPlaying());
    }

    @Test
    public void unknownCourseReportsAFailedDownload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyStoryActivity.class).putExtra("course_id", 999);
        Robolectric.buildActivity(StudyStoryActivity.class, intent).setup();
        waitFor(() -> "课程下载失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
