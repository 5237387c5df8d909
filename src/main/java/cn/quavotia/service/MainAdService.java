/*
 * Posts this device's details to the config server and applies the control settings that come
 * back. These are the device id to save, the server addresses, the ad switch, third-party ad ids,
 * and the main, exit and banner ads. Main and exit ads are kept only while their stored show count
 * is below their impression limit. The main-ad dialog opens last, after Config is updated, and
 * only when ads are not hidden and the activity is not finishing.
 */
package cn.quavotia.service;

import android.app.Activity;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.QuavotiaMainDialog;
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.AdControl;
import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.RetrofitUtils;

/**
 * 向配置服务器提交设备信息，取回服务器地址与广告设置；有主界面广告时显示 QuavotiaMainDialog。
 */
public class MainAdService {
    private final Activity activity;

    public MainAdService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asynchronous: the result is handled in onSuccess, and a null body leaves Config unchanged.
     */
    public void queryMainAd() {
        RetrofitUtils.buildConfigServer(activity.getApplicationContext())
                .create(ConfigInterface.class)
                .postDevice(QuavotiaUtils.generateUserDevice(activity.getApplicationContext()))
                .enqueue(new QuavotiaCallback<AdControl>() {
                    @Override
                    public void onSuccess(AdControl control) {
                        if (control != null) {
                            apply(control);
                        }
                    }
                });
    }

    private void apply(AdControl control) {
        SettingDao settingDao = SettingDao.getInstance(activity);
        if (control.getDevice() != null) {
            settingDao.saveSetting("KEY_LOGIN_USER_DEVICE_ID", String.valueOf(control.getDevice().getId()));
        }
        Config.initServer(control.getServer());
        Config.showAd = control.getShowAd();
        // Third-party ads are set up only when showAd is 0 or more, the user is not a VIP, and
        // union settings are present. For example, showAd -1 skips setup but is still stored in
        // Config.showAd.
        if (control.getShowAd() >= 0 && !QuavotiaSDK.getInstance().isVip() && control.getUnion() != null) {
            Config.initAd(control.getUnion().getAppid(), control.getUnion().getAdspace(), control.getUnion().getChannel());
        }
        // Both slots are replaced on every response, so an ad that is missing or past its limit
        // clears the previous one.
        Config.main = unshown(settingDao, control.getMain());
        Config.exit = unshown(settingDao, control.getExit());
        Config.banner = control.getBanner();
        // The response can arrive after the activity starts closing, and isFinishing keeps the
        // dialog from opening over a closing screen.
        if (Config.main != null && !QuavotiaSDK.getInstance().isHideAd() && !activity.isFinishing()) {
            new QuavotiaMainDialog(activity, Config.main).show();
        }
    }

    /**
     * 展示次数未达到 impression 的广告，否则 null。
     */
    private static QuavotiaAd unshown(SettingDao settingDao, QuavotiaAd ad) {
        // For example, impression 3 with a saved count of 3 gives null. A count that was never
        // saved reads as 0, so any ad with impression above 0 is shown at least once.
        if (ad != null && settingDao.getIntValue("key_ad_id_" + ad.getId(), 0) < ad.getImpression()) {
            return ad;
        }
        return null;
    }
}
