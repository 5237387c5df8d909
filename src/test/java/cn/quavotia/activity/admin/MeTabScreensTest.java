/*
 * Robolectric tests for the Me tab's screens: account, course management, saved pictures, category
 * switches and about. Each test starts its activity with an empty Intent through start and drives
 * buttons or list items. It answers confirmation dialogs through confirm, then checks settings,
 * database rows, files or the next started activity. host mounts a fragment in a fresh
 * FragmentActivity, so a tab can be checked after another screen has changed shared state.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.fragment.ResourceFragment;
import com.brinotia.english.fragment.SettingFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens the Me tab's rows open, each started as MainTabActivity's handler does: an Intent with no extras. */
public class MeTabScreensTest extends AppTest {
    /**
     * The Robolectric application context, shared by the DAOs and storage helpers in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume, so its views are ready when it
     * returns.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    private static void confirm() {
        // Clicks the action button of the most recently shown dialog, so a confirmation dialog has
        // to be showing first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_action).performClick();
    }

    private static View host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view has been created before
        // getView is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void accountShowsTheUserAndLogsOutAfterConfirmingAndTheMeTabFollows() {
        SettingDao dao = SettingDao.getInstance(app);
        // Puts a logged-in user straight into settings before the screen reads them.
        dao.saveSetting("KEY_LOGIN_USER_UNION_ID", "wx-sample-user");
        dao.saveSetting("KEY_LOGIN_USER_NAME", "小明");
        dao.saveSetting("KEY_LOGIN_USER_VIP_EXPIRE", "2027-01-01");
        AccountSettingActivity a = start(AccountSettingActivity.class);
        assertEquals("小明", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("会员到期:2027-01-01", ((TextView) a.findViewById(R.id.tv_vip_status)).getText().toString());

        a.findViewById(R.id.btn_logout).performClick();
        confirm();
        assertTrue(a.isFinishing());
        // Logging out is expected to blank these keys to empty strings rather than remove them.
        assertEquals("", dao.getValue("KEY_LOGIN_USER_UNION_ID"));
        assertEquals("", dao.getValue("KEY_LOGIN_USER_NAME"));
        // The SettingFragment is created after logout, so it reads the cleared values and should
        // show the login prompt.
        View me = host(new SettingFragment());
        assertEquals("登录", ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void myCoursesListsFavouritesDownloadsAndStudiedAndADeletedCourseLeaves() {
        CourseDao dao = CourseDao.getInstance(app);
        // Three courses are saved. One is favourited and one gets state 1, and only those two are
        // expected in the list.
        dao.saveUnempty(course(11, "Animals", 3, 1));
        dao.saveUnempty(course(21, "Twinkle Twinkle Little Star", 4, 6));
        dao.saveUnempty(course(31, "静夜思", 5, 4));
        dao.favCourse(11, 1);
        dao.updateCourseState(21, 1);
        CourseManageActivity a = start(CourseManageActivity.class);
        ListView list = a.findViewById(R.id.lv_course);
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is the favourite. Pressing its ib_fav button and confirming is expected to delete
        // the course outright, so getCourse(11) then returns null.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ib_fav).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, dao.getCourse(11));

        // After the removal, row 0 is course 21, and clicking it is expected to start
        // StudyEnglishSongActivity.
        list.performItemClick(null, 0, 0);
        assertEquals("com.brinotia.english.view.resource.StudyEnglishSongActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a Course whose image name comes from its id; for example, id 11 gives "C11.jpg".
     */
    private static Course course(int id, String name, int type, int player) {
        Course c = new Course();
        c.setId(id);
        c.setName(name);
        c.setType(type);
        c.setPlayer(player);
        c.setImage("C" + id + ".jpg");
        return c;
    }

    @Test
    public void myPicturesListsTheSavedPngsNewestFirstOpensAndDeletes() throws Exception {
        File dir = StorageUtils.getMyImageDir(app);
        // Writes two real 4x4 PNGs and one non-image file into the picture directory.
        for (String name : new String[]{"paint_1000.png", "color_2000.png", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        MyImageManageListActivity a = start(MyImageManageListActivity.class);
        GridView grid = a.findViewById(R.id.gv_my_image);
        // notes.txt is expected to be skipped, leaving two cells.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("paint_1000.png", ((File) grid.getAdapter().getItem(0)).getName());

        // Tapping a cell should open a preview dialog. It is dismissed so that the later confirm
        // finds the delete dialog.
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_my_image_delete).performClick();
        confirm();
        assertFalse(new File(dir, "paint_1000.png").exists());
        // Deleting has to remove the file on disk and refresh the adapter, leaving only
        // color_2000.png.
        assertEquals(Arrays.asList("color_2000.png"), Arrays.asList(dir.list((d, n) -> n.endsWith(".png"))));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void categorySwitchedOffVanishesFromTheResourceTab() throws Exception {
        View resource = host(new ResourceFragment());
        GridView tab = resource.findViewById(R.id.course_list);
        // The resource tab fills its grid asynchronously, so the test polls until ten categories
        // are shown.
        waitFor(() -> tab.getAdapter().getCount() == 10);

        CategoryManageActivity a = start(CategoryManageActivity.class);
        ListView list = a.findViewById(R.id.lv_category);
        // Row 3 starts switched on, and clicking it is expected to uncheck it.
        assertTrue(list.isItemChecked(3));
        assertEquals("唐诗", list.getAdapter().getItem(3));
        list.performItemClick(null, 3, 3);
        assertFalse(list.isItemChecked(3));

        // A newly hosted ResourceFragment should now show nine categories, and the DAO's available
        // list should no longer include the switched-off one.
        View again = host(new ResourceFragment());
        GridView tabAgain = again.findViewById(R.id.course_list);
        assertEquals(9, tabAgain.getAdapter().getCount());
        for (CourseType t : CourseDao.getInstance(app).loadAvailableCourseType()) {
            assertFalse("唐诗".equals(t.getName()));
        }
    }

    @Test
    public void aboutShowsNameVersionAndThePolicyPages() {
        // Checks the shown name and version, then that the privacy button opens
        // EmptyWebviewActivity with the policy address as param_1_.
        AboutActivity a = start(AboutActivity.class);
        assertEquals("宝宝学英语", ((TextView) a.findViewById(R.id.tv_about_name)).getText().toString());
        assertEquals("版本 2.5.2.9", ((TextView) a.findViewById(R.id.tv_about_version)).getText().toString());
        a.findViewById(R.id.btn_about_privacy).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(EmptyWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://config.example/english/policy/privacy?name=宝宝学英语", page.getStringExtra("param_1_"));
    }
}
