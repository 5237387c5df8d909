package cn.quavotia.model;

/**
 * 广告联盟参数（AdControl.union）。
 */
public class AdUnion {
    private String appid;
    private String adspace;
    private String channel;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getAdspace() { return adspace; }
    public void setAdspace(String adspace) { this.adspace = adspace; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
}
