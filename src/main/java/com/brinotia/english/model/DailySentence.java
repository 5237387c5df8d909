/*
 * Serializable holder for one daily sentence: an id, the sentence text and its description, each
 * with a plain getter and setter.
 */
package com.brinotia.english.model;

import java.io.Serializable;

/**
 * 每日一句。
 */
public class DailySentence implements Serializable {
    private int id;
    private String sentence;
    private String description;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getSentence() { return sentence; }
    public void setSentence(String sentence) { this.sentence = sentence; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
