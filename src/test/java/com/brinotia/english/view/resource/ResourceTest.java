/*
 * Tests of the Resource tab's course list and of the players it opens. openCategory saves one
 * course type and starts the list with that type under the extra "course_id". openCourse then
 * finds the row for a course id in the list's static data, clicks it and launches whatever
 * activity the click started. The tests drive those screens by direct handler calls, synthetic
 * touches and dialog item clicks. They check the downloaded course rows, settings and saved
 * images. The list's static data, the static media player and the my-images folder are shared
 * between calls and tests, which is why one test stops the player first.
 */
package com.brinotia.english.view.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.component.MatrixImageView;
import cn.quavotia.component.WriteView;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.setting.PaymentActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Resource tab: a category's course list, the painting and colouring screens, and the study bar the players share;
 * courses are downloaded from the stand-in server.
 */
public class ResourceTest extends AppTest {

    /** Opens the category as the Resource tab does (its types are saved first), waits for the server's list. */
    static OnlineCourseListActivity openCategory(int type, String name) throws Exception {
        // The type is saved before the list starts, so the list can show its name in the header;
        // categoryListsItsCoursesAndKeepsTheStar checks that the header equals this name.
        CourseType t = new CourseType();
        t.setId(type);
        t.setName(name);
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).saveCourseTypes(Arrays.asList(t));
        // The category's id travels under the key "course_id", the same key the players read for a
        // course's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCourseListActivity.class).putExtra("course_id", type);
        OnlineCourseListActivity list = Robolectric.buildActivity(OnlineCourseListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.course_list);
        // Returns only once the list holds at least one row.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the course in its category's list and starts the screen the list opens. */
    static Activity openCourse(int type, int courseId) throws Exception {
        // The category name is only "t" plus the type, for example "t10" for type 10; the callers
        // of openCourse don't check the header.
        OnlineCourseListActivity list = openCategory(type, "t" + type);
        ListView lv = list.findViewById(R.id.course_list);
        // A linear scan of the list's static rows with no bound: a course id that the category
        // doesn't hold runs past the end and makes get() throw.
        int pos = 0;
        while (OnlineCourseListActivity.data.get(pos).getId() != courseId) {
            pos++;
        }
        // A click by position with a null view, so the list's item listener must not need the row
        // view.
        lv.performItemClick(null, pos, pos);
        Intent next = shadowOf(list).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static File[] myImages() {
        // listFiles gives null when the folder does not exist. Only .png files count, so the tests
        // that index [0] need at least one saved image.
        return StorageUtils.getMyImageDir(RuntimeEnvironment.getApplication()).listFiles((d, n) -> n.endsWith(".png"));
    }

    /**
     * Each event uses the current uptime as both its down time and its event time, and metaState
     * 0.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void categoryListsItsCoursesAndKeepsTheStar() throws Exception {
        OnlineCourseListActivity list = openCategory(5, "唐诗");
        ListView lv = list.findViewById(R.id.course_list);
        assertEquals("唐诗", text(list, R.id.tv_header_title));
        // The row at position 1 is built through getView and is not laid out, which is enough for
        // finding its views and clicking them.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("春晓", ((TextView) row.findViewById(R.id.course_name)).getText().toString());

        // The star of row 1 sets fav to 1 for course 32, so the test expects row 1 to be course
        // 32.
        row.findViewById(R.id.ib_fav).performClick();
        assertEquals(1, CourseDao.getInstance(list).getCourse(32).getFav());

        // The same row's click must start StudyPoemActivity with course id 32 as its extra.
        lv.performItemClick(row, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StudyPoemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, next.getIntExtra("course_id", 0));
    }

    @Test
    public void paintingShowsTheLessonsAndIsSavedToMyImages() throws Exception {
        StudyPaintActivity paint = (StudyPaintActivity) openCourse(10, 81);
        // The lesson dialog shows the first lesson's name. showNext moves it to the second, and
        // showClose closes it before any drawing.
        waitFor(() -> "太阳".equals(text(paint, R.id.tv_dialog_name)));
        paint.showNext(null);
        assertEquals("房子", text(paint, R.id.tv_dialog_name));
        paint.showClose(null);

        View board = paint.findViewById(R.id.bpv_painting);
        // A down, move and up sequence draws one stroke on the painting board.
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 60, 40);
        touch(board, MotionEvent.ACTION_UP, 100, 80);
        // The header's right button opens a list dialog; its item 1 is the one that saves the
        // picture to my images.
        paint.onRightClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // A count of exactly 1 holds only if the folder held no png before this save.
        assertEquals(1, myImages().length);
        Bitmap saved = BitmapFactory.decodeFile(myImages()[0].getPath());
        // The saved bitmap has the board's laid-out width.
        assertEquals(board.getWidth(), saved.getWidth());
    }

    @Test
    public void colouredPictureIsFilledAndSavedToMyImages() throws Exception {
        StudyFillColorActivity fill = (StudyFillColorActivity) openCourse(10, 82);
        MatrixImageView picture = fill.findViewById(R.id.civ_painting);
        // Taps are sent only after the picture's bitmap is loaded.
        waitFor(() -> picture.getBitmap() != null);
        assertEquals("涂色蝴蝶", text(fill, R.id.tv_header_title));

        GridView colors = fill.findViewById(R.id.gv_color_list);
        // Colour position 3 is chosen, so the filled area must later equal Constant.COLORS[3].
        colors.performItemClick(null, 3, 3);
        // the ring's middle, at the view's centre, is filled with the chosen colour
        touch(picture, MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, picture.getHeight() / 2f);
        touch(picture, MotionEvent.ACTION_UP, picture.getWidth() / 2f, picture.getHeight() / 2f);
        fill.onRightClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Bitmap saved = BitmapFactory.decodeFile(myImages()[0].getPath());
        // Pixel (64, 64) must carry the chosen colour and the corner (2, 2) must stay opaque
        // white, so the fill reached the ring's middle and stopped at the ring.
        assertEquals(Constant.COLORS[3], saved.getPixel(64, 64));
        assertTrue("outside the ring stays white", saved.getPixel(2, 2) == 0xFFFFFFFF);
    }

    @Test
    public void sentenceImageTapMovesToTheNextSentence() throws Exception {
        StudySentenceActivity a = (StudySentenceActivity) openCourse(4, 22);
        // Waits until the pager exists and has its adapter, because the sentences arrive after the
        // download.
        waitFor(() -> a.findViewById(R.id.vp_lesson_name) != null
                && ((ViewPager) a.findViewById(R.id.vp_lesson_name)).getAdapter() != null);
        ViewPager vp = a.findViewById(R.id.vp_lesson_name);
        // lesson is read straight from the activity, which this class can do because it is in the
        // same package. The first sentence plays 2201-1.mp3.
        assertEquals("2201-1.mp3", a.lesson.getVoice());
        assertTrue(MediaUtils.isPlaying());

        // Tapping the image moves the pager to item 1, checks the radio button with id 22011,
        // switches the voice to 2201-2.mp3 and plays it.
        a.findViewById(R.id.show_lesson_image).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(22011, ((RadioGroup) a.findViewById(R.id.rg_line_page)).getCheckedRadioButtonId());
        assertEquals("2201-2.mp3", a.lesson.getVoice());
        assertTrue(MediaUtils.isPlaying());
    }

    @Test
    public void studyBarDownloadsWithProgressAndHasModesTracingShareAndVip() throws Exception {
        StudyEnglishActivity a = (StudyEnglishActivity) openCourse(3, 11);
        waitFor(() -> a.lesson != null);
        // The latest dialog is the download's ProgressDialog, and its message must end at 100%.
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().endsWith("100%"));
        // A finished download leaves the course with state 1, the server's version time and its
        // image 1101.jpg in the app's files folder.
        assertEquals(1, CourseDao.getInstance(a).getCourse(11).getState());
        assertEquals("the downloaded version", 1700000000000L, CourseDao.getInstance(a).getCourse(11).getCurrentTime());
        assertTrue(new File(a.getFilesDir(), "1101.jpg").isFile());

        // Two taps of autoPlay must leave the play-mode setting at 2.
        a.autoPlay(null);
        a.autoPlay(null);
        assertEquals(2, SettingDao.getInstance(a).getIntValue("key_setting_play_mode", 0));
        idle(2600); // the sound ends after 1 s, list mode moves on 1.5 s later
        // In that mode the player moved from the first lesson on to "dog" without a tap.
        assertEquals("dog", a.lesson.getName());

        // Tapping the lesson name shows the ll_dialog pad with a WriteView as its first child, for
        // tracing.
        a.findViewById(R.id.show_lesson_name).performClick();
        ViewGroup pad = a.findViewById(R.id.ll_dialog);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertTrue(pad.getChildAt(0) instanceof WriteView);

        // Each getNextStartedActivity takes one start from the record, so the share check must
        // come before the payment check.
        a.shareApp(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        a.showPayment(null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSoundWhenTheMeTabSaysSo() throws Exception {
        MediaUtils.stop(); // the player is static: a sound of an earlier test may still run
        // Saved before the player is built, so the player's first lesson already reads voice flag
        // "4" and plays no sound.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_voice_flag", "4");
        BaseStudyActivity a = (BaseStudyActivity) openCourse(3, 12);
        waitFor(() -> a.lesson != null);
        assertFalse(MediaUtils.isPlaying());
    }

    @Test
    public void unknownCourseReportsAFailedDownload() throws Exception {
        // Course 999 is started directly, without the list, so the download fails; the test waits
        // for the failure toast with exactly this text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyStoryActivity.class).putExtra("course_id", 999);
        Robolectric.buildActivity(StudyStoryActivity.class, intent).setup();
        waitFor(() -> "课程下载失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
