/*
 * These tests walk the menu's category grid to a category's course list and then to a course, and
 * check which player each course opens and what that player shows. openCourse chains two
 * Robolectric activities: the intent the menu's click starts becomes the course list's launch
 * intent, and the intent the list's click starts is handed back unlaunched. The tests then check
 * that intent's target and extras, and may launch it themselves. Every test depends on the data
 * the screens load, such as exactly 10 grid entries and the course ids and texts asserted.
 */
package com.brinotia.english.view.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.db.dao.CourseDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.view.resource.StudyEnglishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The oldest online screens: category grid, course list of a category, and the players it opens. */
public class OldOnlineScreensTest extends AppTest {

    /**
     * Casts to TextView, so the id must name a TextView in the activity's current layout, or the
     * cast or getText throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the category's list from the menu and taps the course at the position. */
    private static Intent openCourse(int category, int position) throws Exception {
        // setup() takes the activity through create, start and resume, so its grid exists before
        // the adapter is read.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AbsListView grid = menu.findViewById(R.id.course_list);
        // The condition asks for exactly 10 entries, so a menu with any other count never meets
        // it.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // The position is also passed as the row id, and the clicked view is null, so the item
        // listener must work from the position alone.
        grid.performItemClick(null, category, category);
        // Takes the intent the grid click started from Robolectric's record of started activities,
        // so the next call sees only later starts.
        Intent list = shadowOf(menu).getNextStartedActivity();
        OnlineCourseListActivity courses = Robolectric.buildActivity(OnlineCourseListActivity.class, list).setup().get();
        AbsListView rows = courses.findViewById(R.id.course_list);
        // Waits for more rows than the position; position 0 needs at least one row before the
        // click can land on it.
        waitFor(() -> rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
        // Returned without launching so a test can assert on its component and extras before it
        // builds the player, or never build it.
        return shadowOf(courses).getNextStartedActivity();
    }

    @Test
    public void poemOpensInTheListenPlayerAfterItsDownload() throws Exception {
        // Grid position 3, first row: the test expects this to be course 31 played by
        // StudyListenActivity.
        Intent poem = openCourse(3, 0);
        assertEquals(StudyListenActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals(31, poem.getIntExtra("course_id", 0));
        StudyListenActivity listen = Robolectric.buildActivity(StudyListenActivity.class, poem).setup().get();
        // The null check keeps the condition from throwing while the lesson area is not yet there;
        // 4 rows are expected once it is filled.
        waitFor(() -> listen.findViewById(R.id.ll_lesson_image) != null
                && ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildCount() == 4);
        // Each row of ll_lesson_image is itself a LinearLayout; the first one holds 5 item views,
        // and its first item carries the name and desc texts checked below.
        LinearLayout first = (LinearLayout) ((LinearLayout) listen.findViewById(R.id.ll_lesson_image)).getChildAt(0);
        assertEquals(5, first.getChildCount());
        assertEquals("床", ((TextView) first.getChildAt(0).findViewById(R.id.show_lesson_name)).getText().toString());
        assertEquals("chuáng", ((TextView) first.getChildAt(0).findViewById(R.id.show_lesson_desc)).getText().toString());
        // Opening the course records when it was last read, so course 31 gets a non-null last-read
        // value.
        assertTrue(CourseDao.getInstance(listen).getCourse(31).getLastRead() != null);
    }

    @Test
    public void storyShowsItsTextAndWordCoursesOpenThePictureCards() throws Exception {
        // Grid position 6, first row, is expected to open the story player.
        Intent story = openCourse(6, 0);
        assertEquals(StudyStoryActivity.class.getName(), story.getComponent().getClassName());
        StudyStoryActivity show = Robolectric.buildActivity(StudyStoryActivity.class, story).setup().get();
        waitFor(() -> show.findViewById(R.id.show_lesson_content) != null);
        assertEquals("比赛开始", text(show, R.id.show_lesson_name));
        // The bar is taken as the last child of the page that holds ll_content, and its last child
        // must have a laid-out width.
        ViewGroup page = (ViewGroup) show.findViewById(R.id.ll_content).getParent();
        ViewGroup bar = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertTrue("下一个 on screen", bar.getChildAt(bar.getChildCount() - 1).getWidth() > 0);
        assertTrue(text(show, R.id.show_lesson_content).startsWith("兔子和乌龟约好赛跑。\n兔子跑得很快"));
        // The handler is called directly with a null View, the way a click would reach it but
        // without a button.
        show.showNext(null);
        // After one step the whole content is replaced by the story's next part; it is not
        // appended.
        assertEquals("乌龟一步一步爬到了终点，兔子还在树下睡觉。", text(show, R.id.show_lesson_content));

        // A second walk from a new menu: grid position 0's first course opens
        // StudyEnglishActivity.
        assertEquals(StudyEnglishActivity.class.getName(), openCourse(0, 0).getComponent().getClassName());
    }
}
