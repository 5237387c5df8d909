/*
 * Exercises course search: hot keywords loaded into a grid, text searches sent from the editor
 * action, results that open the matching screen, and how replies and failures reach the list and
 * the toasts. Each test builds a fresh SearchCourseActivity with an empty intent. Replies arrive
 * asynchronously, so the tests poll with waitFor or idle before checking the adapter or the
 * activity's data list.
 */
package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.SplashActivity;
import com.brinotia.english.activity.english.ShowLessonsActivity;
import com.brinotia.english.view.resource.StudyEnglishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchCourseActivityTest extends AppTest {

    private static SearchCourseActivity start() {
        return Robolectric.buildActivity(SearchCourseActivity.class, new Intent()).setup().get();
    }

    @Test
    public void aHotKeywordListsTheMatchingCoursesAndAResultOpens() throws Exception {
        SearchCourseActivity a = start();
        GridView hot = a.findViewById(R.id.gv_search_hot);
        // Nine keywords are expected. The cell is built straight from the adapter, so its text can
        // be read without any layout pass.
        waitFor(() -> hot.getAdapter().getCount() == 9);
        View cell = hot.getAdapter().getView(2, null, hot);
        assertEquals("Animals", ((TextView) cell.findViewById(R.id.tv_keyword)).getText().toString());

        // Clicking a keyword searches for it and hides the hot-keyword footer; the first match is
        // read from the activity's data list.
        hot.performItemClick(cell, 2, 2);
        ListView results = a.findViewById(R.id.course_list);
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_footer_hot).getVisibility());
        assertEquals("Animals", a.data.get(0).getName());
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(StudyEnglishActivity.class.getName(), open.getComponent().getClassName());
        // The match carries course_id 11, and the player is then built from that same intent.
        assertEquals(11, open.getIntExtra("course_id", 0));
        // 尚未打开过的分类的课程：按搜索结果的地址下载后播放
        StudyEnglishActivity player = Robolectric.buildActivity(StudyEnglishActivity.class, open).setup().get();
        // The lesson name view may not exist yet, so the null check guards the wait; a name
        // starting with cat shows the course has loaded.
        waitFor(() -> player.findViewById(R.id.show_lesson_name) != null
                && ((TextView) player.findViewById(R.id.show_lesson_name)).getText().toString().startsWith("cat"));
        assertTrue(MediaUtils.isPlaying());
    }

    @Test
    public void aWordCourseHitOpensItsBundledLessonsThroughTheSplash() throws Exception {
        // SplashActivity is set up once beforehand; this word-course hit then opens
        // ShowLessonsActivity with param_1_ 1 instead of the player.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SearchCourseActivity a = start();
        EditText filter = a.findViewById(R.id.et_course_filter);
        filter.setText("字母");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = a.findViewById(R.id.course_list);
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowLessonsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("param_1_", 0));
    }

    @Test
    public void anEmptyQueryHidesTheHotKeywordsAndListsNothing() throws Exception {
        SearchCourseActivity a = start();
        EditText filter = a.findViewById(R.id.et_course_filter);
        // Searching with empty text still hides the footer; idle gives any pending callback time
        // to run before data is checked.
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_footer_hot).getVisibility());
        assertTrue(a.data.isEmpty());
    }

    @Test
    public void aReplyChangesTheShownListOnlyOnTheUiThreadAndAFailureSaysSo() throws Exception {
        SearchCourseActivity a = start();
        EditText filter = a.findViewById(R.id.et_course_filter);
        ListView results = a.findViewById(R.id.course_list);
        filter.setText("字母");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getCount() == 1);
        filter.setText("儿歌");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(1500); // the reply has arrived; the list is laid out before the UI thread takes it
        // ListView checks during layout that its adapter count matches what it was last told, so
        // forcing a measure and layout here shows that the arrived reply has not changed the list
        // off the UI thread. The wait then sees the five results.
        results.requestLayout();
        results.layout(0, 0, 480, 800);
        waitFor(() -> results.getAdapter().getCount() == 5);

        String port = System.getProperty("http.proxyPort");
        // Port 1 points the proxy where nothing answers, so the repeated search fails and
        // metab_search_failed must be toasted; the real port is put back even if the wait times
        // out.
        System.setProperty("http.proxyPort", "1"); // no server answers
        try {
            filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> a.getString(R.string.metab_search_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
