/*
 * Data holder for one textbook word: id, category and unit numbers, plus the word name, spelling,
 * description and example sentence.
 */
package com.brinotia.english.model;

/**
 * 课本单词（内置数据库 words 表与课本单词包）。
 */
public class Word {
    private int id;
    private int category;
    private int unit;
    private String name;
    private String spell;
    private String description;
    private String sentence;

    /**
     * id and category have setters but no getters, so they can be filled but not read back through
     * this class.
     */
    public void setId(int id) { this.id = id; }
    public void setCategory(int category) { this.category = category; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSpell() { return spell; }
    public void setSpell(String spell) { this.spell = spell; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSentence() { return sentence; }
    public void setSentence(String sentence) { this.sentence = sentence; }
}
