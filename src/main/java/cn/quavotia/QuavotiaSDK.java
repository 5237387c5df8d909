/*
 * Holds process-wide state in one eagerly created singleton: the application context set by init,
 * and the splash activity registered as processor. The VIP and voice flags are read from
 * SettingDao on every call rather than cached. Server addresses come from Config. init must run
 * before isVip, isHideAd or isVoiceEnable, since they pass the stored context to SettingDao.
 */
package cn.quavotia;

import android.content.Context;

import cn.quavotia.activity.base.BaseSplashActivity;
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.data.Data;

/**
 * SDK 全局状态：应用上下文、VIP 状态、服务器地址，以及启动页注册的动作处理者（process）。
 */
public class QuavotiaSDK {
    private static final QuavotiaSDK instance = new QuavotiaSDK();
    private Context context;
    private BaseSplashActivity processor;

    public static QuavotiaSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it is destroyed.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 每次读取 key_status_vip，并同步 Data.vip（Config.getDataServer 据此选择 VIP 服务器）。
     */
    public boolean isVip() {
        Data.vip = SettingDao.getInstance(context).getBooleanValue("key_status_vip", false);
        return Data.vip;
    }

    public boolean isHideAd() {
        // Ads are hidden for VIP users or when Config.showAd is negative; because isVip runs
        // first, Data.vip is refreshed on every call.
        return isVip() || Config.showAd < 0;
    }

    /**
     * 发音开关，保存于 key_voice_flag（默认开）。
     */
    public boolean isVoiceEnable() {
        return SettingDao.getInstance(context).getBooleanValue("key_voice_flag", true);
    }

    public String getDownloadServer() {
        return Config.getInstance().getDataServer();
    }

    public String getImageServer() {
        return Config.getInstance().getImageServer();
    }

    public BaseSplashActivity getProcessor() {
        return processor;
    }

    public void setProcessor(BaseSplashActivity processor) {
        this.processor = processor;
    }
}
