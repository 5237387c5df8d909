package com.brinotia.english.model;

import java.util.List;

/**
 * 语音评测配置与排行。
 */
public class VoiceConfig {
    private String appId;
    private String secretId;
    private String secretKey;
    private VoiceScore mine;
    private List<VoiceScore> rank;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getSecretId() { return secretId; }
    public void setSecretId(String secretId) { this.secretId = secretId; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public VoiceScore getMine() { return mine; }
    public void setMine(VoiceScore mine) { this.mine = mine; }
    public List<VoiceScore> getRank() { return rank; }
    public void setRank(List<VoiceScore> rank) { this.rank = rank; }
}
