/*
 * Read-only holder for a voice package's id, version and data string, with getters only.
 */
package com.brinotia.english.model;

/**
 * 年级的发音包（data 为 zip 地址）。
 */
public class EnglishVoice {
    private int id;
    private int version;
    private String data;

    public int getId() { return id; }
    public int getVersion() { return version; }
    public String getData() { return data; }
}
