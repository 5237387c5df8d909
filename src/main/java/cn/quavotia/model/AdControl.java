/*
 * Holds ad and server settings from the configuration response. Only getters are declared, so the
 * fields stay null or 0 unless filled by reflection-based parsing such as Gson.
 */
package cn.quavotia.model;

/**
 * 配置服务器返回的设备、服务器与广告设置。
 */
public class AdControl {
    private UserDevice device;
    private QuavotiaServer server;
    private int showAd;
    private AdUnion union;
    private QuavotiaAd main;
    private QuavotiaAd exit;
    private QuavotiaAd banner;

    public UserDevice getDevice() { return device; }
    public QuavotiaServer getServer() { return server; }
    /**
     * An int here, unlike the boolean Constant.showAd.
     */
    public int getShowAd() { return showAd; }
    public AdUnion getUnion() { return union; }
    public QuavotiaAd getMain() { return main; }
    public QuavotiaAd getExit() { return exit; }
    public QuavotiaAd getBanner() { return banner; }
}
