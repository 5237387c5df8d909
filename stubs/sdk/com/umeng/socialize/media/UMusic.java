// Stand-in for Umeng's share SDK: a piece of music to share (its URL, title, page, thumbnail, description).
// Holds them only; nothing is fetched.
package com.umeng.socialize.media;

public class UMusic {
    private final String url;
    private String title;
    private String targetUrl;
    private UMImage thumb;
    private String description;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
