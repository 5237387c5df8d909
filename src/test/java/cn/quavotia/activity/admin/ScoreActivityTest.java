/*
 * Checks the points screen for a user whose login setting is stored beforehand: it waits for the
 * points and two promoted apps from the test server. It then checks that each row's tap depends on
 * whether that app is installed: a present app is launched, a missing one sends the user to its
 * store page.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScoreActivityTest extends AppTest {

    @Test
    public void showsPointsAndPromotedAppsFromTheConfigServer() throws Exception {
        // The setting goes in before the activity is built, so it is already stored when the
        // screen sets up and asks the server for this user's data.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_UNION_ID", "wx-sample-user");
        ScoreActivity a = Robolectric.buildActivity(ScoreActivity.class, new Intent()).setup().get();
        TextView score = a.findViewById(R.id.tv_score);
        ListView list = a.findViewById(R.id.lv_promote);
        // The points and the rows come from network replies on other threads, so the test waits
        // for both: two rows and the 150-point text.
        waitFor(() -> list.getAdapter().getCount() == 2 && score.getText().toString().equals("我的积分：150"));

        View installed = list.getAdapter().getView(0, null, list);
        assertEquals("宝宝学英语", ((TextView) installed.findViewById(R.id.promote_name)).getText().toString());
        assertEquals(View.VISIBLE, installed.findViewById(R.id.btn_action).getVisibility());
        installed.findViewById(R.id.btn_action).performClick();
        // Row 0 shows its action button; tapping it must start an intent whose component lies in
        // this app's own package.
        assertEquals(a.getPackageName(), shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        View missing = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, missing.findViewById(R.id.btn_action).getVisibility());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.tv_install).getVisibility());
        // Row 1 hides the action button and shows the install label, so the whole row is tapped,
        // and the started intent must carry the store URI for the missing package.
        list.performItemClick(missing, 1, 1);
        assertEquals("market://details?id=com.brinotia.hanzi", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
