/*
 * A feedback record stored through the Bmob SDK, carrying the user's text, a reply and a creation
 * time set by the app.
 */
package cn.quavotia.model;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈及回复。
 */
public class Feedback extends BmobObject {
    private String description;
    private String reply;
    private long createTime;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    /**
     * reply has only a getter, so the app reads it but never sets it.
     */
    public String getReply() { return reply; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    // 提交反馈的设备（Bmob 安装 id），反馈列表按它查询
    private String installationId;

    /**
     * Write-only here, since no getter is declared.
     */
    public void setInstallationId(String installationId) { this.installationId = installationId; }
}
