/*
 * One static string field, empty until some caller assigns it.
 */
package com.brinotia.english.ad;

/**
 * 百度横幅广告位 id。
 */
public class Banner {
    public static String banner = "";
}
