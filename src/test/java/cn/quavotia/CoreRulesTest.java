package cn.quavotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.quavotia.api.ConfigInterface;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.Product;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.AppTest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The library rules the screens rest on. */
public class CoreRulesTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingDaoKeepsStringsAndFallsBackToDefaults() {
        SettingDao dao = SettingDao.getInstance(context);
        assertNull(dao.getValue("key_mode"));
        assertEquals("0", dao.getValue("key_mode", "0"));
        dao.saveSetting("key_mode", "");
        assertEquals("0", dao.getValue("key_mode", "0"));
        dao.saveSetting("key_setting_voice_flag", "3");
        assertEquals(3, dao.getIntValue("key_setting_voice_flag", 0));
        dao.saveSetting("key_setting_voice_flag", "x");
        assertEquals(0, dao.getIntValue("key_setting_voice_flag", 0));
        assertFalse(dao.getBooleanValue("key_setting_letter_voice", false));
        dao.saveSetting("key_setting_letter_voice", "true");
        assertTrue(dao.getBooleanValue("key_setting_letter_voice", false));
        assertTrue(dao.getValue("KEY_SETTING_LETTER_VOICE", "none").equals("none"));
    }

    @Test
    public void vipFollowsTheStoredStatus() {
        assertFalse(QuavotiaSDK.getInstance().isVip());
        SettingDao.getInstance(context).saveSetting("key_status_vip", "true");
        assertTrue(QuavotiaSDK.getInstance().isVip());
        assertTrue(QuavotiaSDK.getInstance().isHideAd());
    }

    @Test
    public void lrcLinesAreTimedSortedAndCarrySpellAndDescription() {
        String lrc = "[ti:song]\n[00:03.50]second\n[00:01.20]first\n[00:01.20]spell one\n[00:01.20]desc one\nno tag\n";
        List<Line> lines = LrcUtils.parseLrc(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        assertEquals(2, lines.size());
        assertEquals(1200, lines.get(0).getStart());
        assertEquals("first", lines.get(0).getContent());
        assertEquals("spell one", lines.get(0).getSpell());
        assertEquals("desc one", lines.get(0).getDescription());
        assertEquals(3500, lines.get(1).getStart());
        assertEquals("", lines.get(1).getSpell());
    }

    @Test
    public void wordKeysAreFileNames() {
        assertEquals("ice_cream", StringUtils.getAsKey(" Ice cream "));
        assertEquals("t_shirt", StringUtils.getAsKey("T-shirt"));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(null));
    }

    @Test
    public void callbackReportsSuccessAndFailure() throws Exception {
        final Product[] product = new Product[1];
        final String[] error = new String[1];
        ConfigInterface api = RetrofitUtils.buildConfigServer(context).create(ConfigInterface.class);
        api.getVipProduct().enqueue(new QuavotiaCallback<Product>() {
            @Override
            public void onSuccess(Product body) {
                product[0] = body;
            }
        });
        api.prepayWechat("d", "127.0.0.1", 10f, 1, "dev", "user").enqueue(new QuavotiaCallback<cn.quavotia.model.PrepayResponse>() {
            @Override
            public void onSuccess(cn.quavotia.model.PrepayResponse body) {
                error[0] = "unexpected success";
            }

            @Override
            public void onFailed(String errorMsg) {
                error[0] = errorMsg;
            }
        });
        waitFor(() -> product[0] != null && error[0] != null);
        assertTrue(product[0].getPrice() > 0);
        assertTrue(error[0], error[0].startsWith("403"));
    }
}
