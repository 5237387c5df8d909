/*
 * Serializable record of one vocabulary word in a word book. It holds the word, its translation,
 * pronunciation, extra notes and sample, three option strings, the book and unit ids it belongs
 * to, integer counters, and three Date timestamps, each with a plain getter and setter. No method
 * here computes anything. What the counters and dates mean comes entirely from the code that fills
 * and reads them.
 */
package com.brinotia.english.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 单词书中的单词及学习记录。
 */
public class EnglishWord implements Serializable {
    private int id;
    private int amount;
    private int score;
    private int failure;
    /**
     * bookid and unitid are plain ints, and nothing here enforces a link to EnglishWordBook or
     * EnglishWordUnit.
     */
    private int bookid;
    private int unitid;
    private String word;
    private String trans;
    private String prounce;
    private String additional;
    private String sample;
    /**
     * option1 to option3 are three independent strings; nothing here ties them to the word or
     * checks that they differ.
     */
    private String option1;
    private String option2;
    private String option3;
    /**
     * The three Date fields stay null until set, because nothing here initialises them.
     */
    private Date studyTime;
    private Date lastTime;
    private Date reviewTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getFailure() { return failure; }
    public void setFailure(int failure) { this.failure = failure; }
    public int getBookid() { return bookid; }
    public void setBookid(int bookid) { this.bookid = bookid; }
    public int getUnitid() { return unitid; }
    public void setUnitid(int unitid) { this.unitid = unitid; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getTrans() { return trans; }
    public void setTrans(String trans) { this.trans = trans; }
    public String getProunce() { return prounce; }
    public void setProunce(String prounce) { this.prounce = prounce; }
    public String getAdditional() { return additional; }
    public void setAdditional(String additional) { this.additional = additional; }
    public String getSample() { return sample; }
    public void setSample(String sample) { this.sample = sample; }
    public String getOption1() { return option1; }
    public void setOption1(String option1) { this.option1 = option1; }
    public String getOption2() { return option2; }
    public void setOption2(String option2) { this.option2 = option2; }
    public String getOption3() { return option3; }
    public void setOption3(String option3) { this.option3 = option3; }
    public Date getStudyTime() { return studyTime; }
    public void setStudyTime(Date studyTime) { this.studyTime = studyTime; }
    public Date getLastTime() { return lastTime; }
    public void setLastTime(Date lastTime) { this.lastTime = lastTime; }
    public Date getReviewTime() { return reviewTime; }
    public void setReviewTime(Date reviewTime) { this.reviewTime = reviewTime; }
}
