/*
 * Shows the translation and the word's three stored spelling options in fixed order. A tap
 * compares the chosen option's text with the word, ignoring case, and reports the result to the
 * listener, scored 2 points within DURATION and 1 after. This view places no answer itself, so
 * correctness depends only on which stored option matches the word.
 */
package com.brinotia.english.activity.course.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;

/**
 * 选择单词拼写界面
 *
 */
public class EnglishWordSelectSpellView extends BaseEnglishWordView {

    private long startTime = 0;

    public EnglishWordSelectSpellView(Context context, EnglishWord word, EnglishWordStudyListener listener) {
        super(context, word, listener);
        init();
        // The clock starts after the layout is built, so inflation time does not count.
        startTime = System.currentTimeMillis();

        //播放声音
        if(listener != null)
            listener.onPlayVoice();
    }

    /**
     * 界面初始化
     */
    private void init()
    {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_english_word_select_option, this, true);
        TextView name = root.findViewById(R.id.tv_study_word_name);
        Button btn1 = root.findViewById(R.id.btn_english_word_select_option1);
        Button btn2 = root.findViewById(R.id.btn_english_word_select_option2);
        Button btn3 = root.findViewById(R.id.btn_english_word_select_option3);
        name.setText(word.getTrans());
        // The options are shown as stored; the right one is found by its text, not by its
        // position.
        btn1.setText(word.getOption1());
        btn2.setText(word.getOption2());
        btn3.setText(word.getOption3());

        btn1.setOnClickListener(v -> clickOption(0));
        btn2.setOnClickListener(v -> clickOption(1));
        btn3.setOnClickListener(v -> clickOption(2));
    }

    /**
     * 选择某个项
     */
    private void clickOption(int index) {
        long cost = System.currentTimeMillis() - startTime;
        // For example, an answer 9 s after creation scores 2 and one at 11 s scores 1. Points are
        // passed even for a wrong answer, and the activity then sets the score to 0 anyway.
        int point = cost <= DURATION ? 2 : 1;
        if(index == 0)
            listener.onOption(word.getWord().equalsIgnoreCase(word.getOption1()), point);
        else if(index == 1)
            listener.onOption(word.getWord().equalsIgnoreCase(word.getOption2()), point);
        else
            listener.onOption(word.getWord().equalsIgnoreCase(word.getOption3()), point);
    }
}
