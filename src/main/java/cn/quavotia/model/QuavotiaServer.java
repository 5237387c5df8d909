/*
 * Groups the base addresses of the API, data, image and VIP servers. MainAdService passes the
 * whole object to Config.initServer when a config response arrives.
 */
package cn.quavotia.model;

/**
 * 服务器地址配置（AdControl.server）。
 */
public class QuavotiaServer {
    private String apiServer;
    private String dataServer;
    private String imageServer;
    private String vipServer;

    public String getApiServer() { return apiServer; }
    public String getDataServer() { return dataServer; }
    public String getImageServer() { return imageServer; }
    public String getVipServer() { return vipServer; }
}
