/*
 * Read-only view of the signed-in user: union id, nickname, avatar URL, VIP flag and VIP expiry
 * text, exposed only through getters.
 */
package cn.quavotia.model;

/**
 * 登录用户。
 */
public class User {
    private String unionid;
    private String nickname;
    private String headimgurl;
    private boolean vip;
    private String vipExpire;

    public String getUnionid() { return unionid; }
    public String getNickname() { return nickname; }
    public String getHeadimgurl() { return headimgurl; }
    public boolean isVip() { return vip; }
    public String getVipExpire() { return vipExpire; }
}
