/*
 * One hot search term; only its name is read.
 */
package cn.quavotia.model;

/**
 * 热门搜索词。
 */
public class KeyWord {
    private String name;

    public String getName() { return name; }
}
