/*
 * Data holder for one grade entry with an int id and version plus a name and description, each
 * with a getter and setter.
 */
package com.brinotia.english.model;

/**
 * 年级/课本（version 为单词数）。
 */
public class Grade {
    private int id;
    private int version;
    private String name;
    private String description;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
