/*
 * Starts LoginActivity under Robolectric and presses its weixin button, where no such app is
 * installed, then checks the toast and the saved login state.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /** Without WeChat on the device the login says so and the user stays logged out. */
    @Test
    public void weixinLoginWithoutWeixinStaysLoggedOut() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_weixin).performClick();
        assertEquals("未安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());
        // A null union id shows the failed attempt wrote nothing to the settings.
        assertNull(SettingDao.getInstance(activity).getValue("KEY_LOGIN_USER_UNION_ID"));
    }
}
