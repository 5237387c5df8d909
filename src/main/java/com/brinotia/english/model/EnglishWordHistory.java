/*
 * Plain mutable holder for one row of the study-history table: a date string and two counts. The
 * counts default to 0, matching the table's column defaults, and nothing here checks the date's
 * format.
 */
package com.brinotia.english.model;

public class EnglishWordHistory {
    private String studyDate;
    private int studyAmount;
    private int reviewAmount;

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public int getStudyAmount() {
        return studyAmount;
    }

    public void setStudyAmount(int studyAmount) {
        this.studyAmount = studyAmount;
    }

    public int getReviewAmount() {
        return reviewAmount;
    }

    public void setReviewAmount(int reviewAmount) {
        this.reviewAmount = reviewAmount;
    }
}
