/*
 * Carries one ad: title, body content with its content type, button and cancel labels, display
 * height, and a click action. The category, target and params fields form the action that
 * AdUtils.processAction dispatches on. MainAdService compares the impression field against a
 * stored show count to decide whether the ad may still appear.
 */
package cn.quavotia.model;

/**
 * 广告：TEXT/IMAGE/HTML 三种内容，点击后按 category/target/params 执行动作。
 */
public class QuavotiaAd {
    private int id;
    private String title;
    private String description;
    private String content;
    private String contentType;
    private String button;
    private String cancel;
    private int height;
    /**
     * Upper limit on showings. MainAdService keeps the ad only while the count saved under
     * key_ad_id_<id> is below this value, so 0 means the ad is never shown.
     */
    private int impression;
    /**
     * AdUtils acts on URL, MARKET, COURSE or GAME; any other value only logs a warning there.
     */
    private String category;
    private String target;
    private String params;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getButton() { return button; }
    public void setButton(String button) { this.button = button; }
    public String getCancel() { return cancel; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getImpression() { return impression; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public String getParams() { return params; }
}
