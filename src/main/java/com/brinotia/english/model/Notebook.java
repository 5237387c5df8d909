/*
 * Holds one notebook entry: four per-skill scores, an id, a combined score, a type and free-text
 * content. calculateScore derives the combined score from the skill scores, so call it after they
 * are set and before reading getScore. Nothing else in the class updates score.
 */
package com.brinotia.english.model;

public class Notebook {

    /* 阅读成绩 */
    private int readScore;

    /* 单词成绩，选择题 */
    private int wordScore;

    /* 看词识图 */
    private int imageScore;

    /* 单词拼写 */
    private int spellScore;
	
	private int id;
	
    /* 综合成绩 */
    private int score;

    private int type; // 1: record 2: favoriate

    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReadScore() {
        return readScore;
    }

    public void setReadScore(int readScore) {
        this.readScore = readScore;
    }

    public int getWordScore() {
        return wordScore;
    }

    public void setWordScore(int wordScore) {
        this.wordScore = wordScore;
    }

    public int getImageScore() {
        return imageScore;
    }

    public void setImageScore(int imageScore) {
        this.imageScore = imageScore;
    }

    public int getSpellScore() {
        return spellScore;
    }

    public void setSpellScore(int spellScore) {
        this.spellScore = spellScore;
    }

    /**
     * Averages only the skill scores above zero, using integer division. For example, read 80,
     * word 90, image 0 and spell 75 give a total of 245 over a count of 3, so score becomes 81.
     * When every skill score is zero or negative, score keeps its previous value.
     */
    public void calculateScore() {
        int total = 0;
        int count = 0;
        if (readScore > 0) {
            total += readScore;
            count++;
        }

        if (wordScore > 0) {
            total += wordScore;
            count++;
        }

        if (imageScore > 0) {
            total += imageScore;
            count++;
        }

        if (spellScore > 0) {
            total += spellScore;
            count++;
        }

        if (count > 0) {
            score = total / count;
        }

    }

    /**
     * Named values for the type field.
     */
    public interface Type {
        int RECORD = 1;
        int FAVORITE = 2;
    }
	
}
