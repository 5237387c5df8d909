package cn.quavotia.model;

/**
 * 意见反馈及回复。
 */
public class Feedback {
    private String description;
    private String reply;
    private long createTime;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getReply() { return reply; }
    public void setReply(String reply) { this.reply = reply; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
