/*
 * Read-only holder for voice evaluation settings: three id and secret strings, the user's own
 * VoiceScore, and a ranked list of VoiceScore entries.
 */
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
    public String getSecretId() { return secretId; }
    public String getSecretKey() { return secretKey; }
    public VoiceScore getMine() { return mine; }
    public List<VoiceScore> getRank() { return rank; }
}
