/*
 * A parameterized test in which each row of players() opens one course through
 * ResourceTest.openCourse with its category and course id. It waits until the lesson area's texts
 * contain the row's first text, and checks that a sound plays and that the bar's last button is
 * laid out. It then steps with showNext and waits until the next text is shown and the first is
 * gone. It ends by checking that the area holds one lesson view. Rows differ only in their data,
 * so a new player needs only one more row.
 */
package com.brinotia.english.view.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Each player downloads its course from the stand-in server, shows and plays the first lesson, and moves on. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StudyPlayersTest extends AppTest {

    /** All texts the lesson area shows, in order. */
    static String shown(View v) {
        // A TextView subclass such as a Button also counts as a text. Any other view that is not a
        // ViewGroup gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // A depth-first walk in child order. Each child's text is followed by a space, so a group
        // of TextViews "cat" and "dog" gives "cat dog ", and nested groups add their own spaces.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The name pattern {0} names each run by the first column, the player's label.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> players() {
        return Arrays.asList(new Object[][] {
                { "English", 3, 11, "cat", "dog" },
                { "Audio", 3, 12, "Hello", "Goodbye" },
                { "Chinese", 9, 71, "一", "大" },
                { "Story", 8, 61, "兔子和乌龟约好赛跑", "比赛结束" },
                { "Poem, next poem", 5, 31, "静夜思", "春晓" },
                { "Song, next song", 6, 41, "小星星", "两只老虎" },
                { "EnglishSong, next course", 4, 21, "Twinkle", "Good morning" },
                { "Sinology, 4 lines a page", 7, 51, "人", "苟" },
                { "NewSinology, line by line", 7, 52, "弟子规", "首先要孝顺" } });
    }

    private final int type;
    private final int courseId;
    private final String first;
    private final String next;

    /**
     * The player label is used only for the run's name and is not kept.
     */
    public StudyPlayersTest(String player, int type, int courseId, String first, String next) {
        this.type = type;
        this.courseId = courseId;
        this.first = first;
        this.next = next;
    }

    @Test
    public void playsTheFirstLessonAndMovesToTheNext() throws Exception {
        BaseStudyActivity a = (BaseStudyActivity) ResourceTest.openCourse(type, courseId);
        View content = a.findViewById(R.id.ll_content);
        // A contains check, so the first text may appear anywhere in the area, even within a
        // longer text.
        waitFor(() -> shown(content).contains(first));
        assertTrue("plays " + first, MediaUtils.isPlaying());
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.btn_voice).getParent();
        // The VIP button is taken as the last child of the bar that holds btn_voice, and it must
        // have a laid-out width.
        assertTrue("VIP on screen", bar.getChildAt(bar.getChildCount() - 1).getWidth() > 0);
        a.showNext(null);
        // Both parts are needed: the next text must appear and the first must be gone, so an area
        // that appended lessons would fail here.
        waitFor(() -> shown(content).contains(next) && !shown(content).contains(first));
        assertTrue("plays " + next, MediaUtils.isPlaying());
        // Moving on replaces the lesson view, so ll_content still holds exactly one child.
        assertEquals("one lesson view", 1, ((ViewGroup) content).getChildCount());
    }
}
