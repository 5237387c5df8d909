/*
 * Read-only strings for the ad network: app id, ad space and channel; each is null when absent
 * from the parsed data.
 */
package cn.quavotia.model;

/**
 * 广告联盟参数（AdControl.union）。
 */
public class AdUnion {
    private String appid;
    private String adspace;
    private String channel;

    public String getAppid() { return appid; }
    public String getAdspace() { return adspace; }
    public String getChannel() { return channel; }
}
