/*
 * Holds a banner's id, name, image and url in private fields.
 */
package com.brinotia.english.model;

/**
 * 首页横幅。
 */
public class TopBanner {
    private int id;
    private String name;
    private String image;
    private String url;

}
