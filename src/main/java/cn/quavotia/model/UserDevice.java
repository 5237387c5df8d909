/*
 * Describes this device to the config server: brand, model, channel, app version and a unique id.
 * Every field has a setter, but only id can be read back through a getter.
 */
package cn.quavotia.model;

/**
 * 设备信息，提交给配置服务器。
 */
public class UserDevice {
    private int id;
    private String brand;
    private String model;
    private String channel;
    private String version;
    private String uniqueId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setModel(String model) { this.model = model; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setVersion(String version) { this.version = version; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
}
