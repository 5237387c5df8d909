/*
 * Holds a single level id with a getter and setter.
 */
package com.brinotia.english.model;

/**
 * 游戏关卡。
 */
public class Level {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
