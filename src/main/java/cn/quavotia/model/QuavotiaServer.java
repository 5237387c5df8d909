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
    public void setApiServer(String apiServer) { this.apiServer = apiServer; }
    public String getDataServer() { return dataServer; }
    public void setDataServer(String dataServer) { this.dataServer = dataServer; }
    public String getImageServer() { return imageServer; }
    public void setImageServer(String imageServer) { this.imageServer = imageServer; }
    public String getVipServer() { return vipServer; }
    public void setVipServer(String vipServer) { this.vipServer = vipServer; }
}
