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
    public void setDevice(UserDevice device) { this.device = device; }
    public QuavotiaServer getServer() { return server; }
    public void setServer(QuavotiaServer server) { this.server = server; }
    public int getShowAd() { return showAd; }
    public void setShowAd(int showAd) { this.showAd = showAd; }
    public AdUnion getUnion() { return union; }
    public void setUnion(AdUnion union) { this.union = union; }
    public QuavotiaAd getMain() { return main; }
    public void setMain(QuavotiaAd main) { this.main = main; }
    public QuavotiaAd getExit() { return exit; }
    public void setExit(QuavotiaAd exit) { this.exit = exit; }
    public QuavotiaAd getBanner() { return banner; }
    public void setBanner(QuavotiaAd banner) { this.banner = banner; }
}
