/*
 * Plain data holder for one textbook unit. It carries display fields, a parent book number in
 * jiaocai, and a url from which getZipUrl derives the archive address.
 */
package com.brinotia.english.model;

import cn.quavotia.QuavotiaSDK;

/**
 * 教材的课文单元。zip 地址：url 为完整地址时即为 url，否则为下载服务器加 url。
 */
public class DanYuan {
    private int id;
    private int jiaocai;
    private int state;
    private String name;
    private String description;
    private String image;
    private String label;
    private String nickname;
    private String amount;
    private String url;
    private String dataKey;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getJiaocai() { return jiaocai; }
    public void setJiaocai(int jiaocai) { this.jiaocai = jiaocai; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDataKey() { return dataKey; }
    public void setDataKey(String dataKey) { this.dataKey = dataKey; }

    /**
     * The prefix test on "http" is case-sensitive and matches https as well, so both kinds of full
     * address come back unchanged. A relative value such as "units/a.zip" becomes the download
     * server's base string with "units/a.zip" appended directly, and no separator is added.
     */
    public String getZipUrl() {
        // Checking for null first keeps startsWith from throwing; a null url takes the server
        // branch.
        if (url != null && url.startsWith("http")) {
            return url;
        }
        return QuavotiaSDK.getInstance().getDownloadServer() + url;
    }
}
