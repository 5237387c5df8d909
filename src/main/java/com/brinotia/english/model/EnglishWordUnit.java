/*
 * Data holder for one unit of a word book: its id, the owning bookid, an index position and a
 * display name, each with a getter and setter.
 */
package com.brinotia.english.model;

/**
 * 单词书的单元。
 */
public class EnglishWordUnit {
    private int id;
    private int bookid;
    private int index;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getBookid() { return bookid; }
    public void setBookid(int bookid) { this.bookid = bookid; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
