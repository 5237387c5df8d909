package cn.quavotia.model.config;

/**
 * 已支付的订单记录。
 */
public class BaseOrder {
    private int id;
    private String productId;
    private String userId;
    private float price;
    private long createTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
