package com.brinotia.english.ad;

/**
 * 百度横幅广告位 id（广告 SDK 为替身，不请求广告）。
 */
public class Banner {
    public static String banner = "";
}
