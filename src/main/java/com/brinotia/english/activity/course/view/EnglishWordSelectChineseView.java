/*
 * Shows the English word and three buttons. Two hold translations picked at random from the page's
 * other words, and one, at a random position, is overwritten with the correct translation. A tap
 * reports whether its index matches that position, with 2 points if it came within DURATION of
 * construction and 1 otherwise. The word is played as the view is built.
 */
package com.brinotia.english.activity.course.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;

import java.util.List;
import java.util.Random;

/**
 * 选择中文意思界面
 *
 */
public class EnglishWordSelectChineseView extends BaseEnglishWordView {

    private List<String> options;
    private int rightIndex;
    private long startTime;

    public EnglishWordSelectChineseView(Context context, EnglishWord word, List<String> options, EnglishWordStudyListener listener) {
        super(context, word, listener);
        this.options = options;
        // The clock starts before the buttons are built, so layout time counts against the limit.
        this.startTime = System.currentTimeMillis();
        init();

        //开始听写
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

        name.setText(word.getWord());
        btn1.setText(fetchRandomOption());
        btn2.setText(fetchRandomOption());
        btn3.setText(fetchRandomOption());

        //设置正确的选项
        rightIndex = new Random().nextInt(3);
        if(rightIndex == 0)
            btn1.setText(word.getTrans());
        else if(rightIndex == 1)
            btn2.setText(word.getTrans());
        else
            btn3.setText(word.getTrans());

        btn1.setOnClickListener(v -> clickOption(0));
        btn2.setOnClickListener(v -> clickOption(1));
        btn3.setOnClickListener(v -> clickOption(2));
    }

    /**
     * 选择项
     */
    private void clickOption(int index) {
        long cost = System.currentTimeMillis() - startTime;
        // For example, tapping the right button after 8 s reports true with 2 points; after 12 s
        // it reports true with 1 point.
        listener.onOption(index == rightIndex, cost <= DURATION ? 2 : 1);
    }

    /**
     * 随机选择选项
     */
    private String fetchRandomOption() {
        // With fewer than 2 candidates, as on a 2-word page that leaves only 1 other word, the
        // placeholder text is returned instead. Picks may repeat.
        if(options != null && options.size() >=2) {
            int index = new Random().nextInt(options.size());
            return options.get(index);
        }

        return "选项不足";
    }
}
