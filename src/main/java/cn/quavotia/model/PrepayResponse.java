/*
 * WeChat Pay prepay fields returned by the server, read-only once parsed.
 */
package cn.quavotia.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信预支付结果。
 */
public class PrepayResponse {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as text exactly as received.
     */
    private String timestamp;
    /**
     * package is a Java keyword, so Gson maps the JSON key package onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() { return appid; }
    public String getPartnerid() { return partnerid; }
    public String getPrepayid() { return prepayid; }
    public String getNoncestr() { return noncestr; }
    public String getTimestamp() { return timestamp; }
    public String getPackageValue() { return packageValue; }
    public String getSign() { return sign; }
}
