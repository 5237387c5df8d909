package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseSplashActivity;
import cn.quavotia.model.data.Course;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.db.DB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchCourseActivityTest extends AppTest {

    private static SearchCourseActivity start() {
        return Robolectric.buildActivity(SearchCourseActivity.class, new Intent()).setup().get();
    }

    @Test
    public void aHotKeywordListsTheMatchingCoursesAndAResultOpens() throws Exception {
        SearchCourseActivity a = start();
        GridView hot = a.findViewById(R.id.gv_search_hot);
        waitFor(() -> hot.getAdapter().getCount() == 9);
        View cell = hot.getAdapter().getView(2, null, hot);
        assertEquals("Animals", ((TextView) cell.findViewById(R.id.tv_keyword)).getText().toString());

        hot.performItemClick(cell, 2, 2);
        ListView results = a.findViewById(R.id.course_list);
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_footer_hot).getVisibility());
        assertEquals("Animals", a.data.get(0).getName());
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.brinotia.english.view.resource.StudyEnglishActivity", open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("course_id", 0));
    }

    @Test
    public void aWordCourseHitGoesToTheProcessorWithItsBundledNetId() throws Exception {
        final List<Course> processed = new ArrayList<>();
        QuavotiaSDK.getInstance().setProcessor(new BaseSplashActivity() {
            @Override
            protected void jumpToMain() {
            }

            @Override
            public boolean process(Activity currentActivity, Course c) {
                processed.add(c);
                return true;
            }
        });
        SearchCourseActivity a = start();
        EditText filter = a.findViewById(R.id.et_course_filter);
        filter.setText("字母");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = a.findViewById(R.id.course_list);
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        assertEquals(2, processed.get(0).getType());
        assertEquals(1, DB.findCourseIdByNetId(a, processed.get(0).getId()));
    }

    @Test
    public void anEmptyQueryHidesTheHotKeywordsAndListsNothing() throws Exception {
        SearchCourseActivity a = start();
        EditText filter = a.findViewById(R.id.et_course_filter);
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_footer_hot).getVisibility());
        assertTrue(a.data.isEmpty());
    }
}
