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
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public String getVipExpire() { return vipExpire; }
    public void setVipExpire(String vipExpire) { this.vipExpire = vipExpire; }
}
