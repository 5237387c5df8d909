/*
 * Paid order record holding product, user, price and creation time, with no accessors.
 */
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

}
