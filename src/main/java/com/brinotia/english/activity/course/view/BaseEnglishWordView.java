/*
 * Shared parent of the exercise views. It keeps the word being drilled and the listener that
 * receives its answers, and holds the time limits that decide between 2 and 1 points.
 */
package com.brinotia.english.activity.course.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.brinotia.english.model.EnglishWord;

/**
 * 选择单词View
 *
 */
public class BaseEnglishWordView extends LinearLayout {

    //单词相关
    protected static final int DUR_LETTER = 2000;       //每个字母累加的时间
    /**
     * Answers within 10000 ms earn 2 points and later ones 1; the fill-letter view adds DUR_LETTER
     * per letter to this limit.
     */
    protected static final int DURATION = 10000;        //每道选择题的时间

    protected EnglishWord word;
    protected EnglishWordStudyListener listener;

    public BaseEnglishWordView(Context context, EnglishWord word, EnglishWordStudyListener listener) {
        super(context);
        this.word = word;
        this.listener = listener;
    }
}
