/*
 * Maps a Bmob table row that holds an installation id and an integer payment status, readable
 * through getStatus.
 */
package com.brinotia.english.bmob;

import cn.bmob.v3.BmobObject;

/**
 * Bmob 上的会员订单：status > 0 为已支付。
 */
public class Order extends BmobObject {
    private String installationId;
    private int status;

    public int getStatus() {
        return status;
    }
}
