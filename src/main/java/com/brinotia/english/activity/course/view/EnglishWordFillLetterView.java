/*
 * Builds a fill-in-the-letters exercise. The target letters come from the bracketed part of the
 * word's sample, or from the word itself, and are shown in red bold inside the sentence. The
 * answer letters plus random filler become 24 shuffled buttons in three rows. Each tap hides a
 * button and appends its letter, and refreshAnswer redraws the sentence with the typed letters and
 * underscores. Once as many letters have been typed as the answer has, it compares them ignoring
 * case and reports right or wrong to the listener, with 2 or 1 points depending on time.
 */
package com.brinotia.english.activity.course.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;
import com.brinotia.english.model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 填充字母选择题
 *
 */
public class EnglishWordFillLetterView extends BaseEnglishWordView implements View.OnClickListener {

    /**
     * Set when init runs; the time elapsed since then decides between 2 and 1 points.
     */
    private long startTime;
    private String sentence;             //原始句子

    /**
     * Letters the user must assemble. This is also the text between the red bold tags in sentence.
     */
    protected String correctAnswer;     //正确的答案
    protected List<Word> words = new ArrayList<>();
    /**
     * Every letter button in creation order; reset makes all of them visible again.
     */
    protected List<Button> optionButtons = new ArrayList<>();
    /**
     * Tapped buttons in tap order; their texts form the typed answer.
     */
    protected List<Button> answers = new ArrayList<>();

    public EnglishWordFillLetterView(Context context, EnglishWord word, EnglishWordStudyListener listener) {
        super(context, word, listener);
        // The word is played once, as the view is built.
        init();
        if(listener != null)
            listener.onPlayVoice();
    }

    /**
     * 初始化view
     */
    private void init()
    {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_english_word_fill_letter, this, true);
        answers.clear();
        optionButtons.clear();
        startTime = System.currentTimeMillis();

        //重新来过
        Button btnReset = root.findViewById(R.id.btn_english_word_reset);
        // Reset clears the typed letters, shows every button again and redraws the blanks.
        btnReset.setOnClickListener(v -> {
            answers.clear();
            for(Button btn : optionButtons)
                btn.setVisibility(View.VISIBLE);
            refreshAnswer();
        });

        //获取原始的句子: 其中[]中的为正确单词
        //1. 例句
        sentence = word.getSample();
        //2. 中文翻译(英文)
        if(StringUtils.isEmpty(sentence))
            sentence = word.getTrans() + "\n[" + word.getWord() + "]";
        //3. 例句中没有单词[]：标题为翻译英译
        int begin = sentence.indexOf("["),
            end = sentence.indexOf("]");
        // Without ']' the answer runs up to the last character. For "Mary had [a] little lamb."
        // begin is 9 and end is 11, which gives "a".
        if(end < 0) end = sentence.length() - 1;
        // The fallback sentence has brackets too: translation 猫 and word cat give "猫\n[cat]" and
        // the answer "cat".
        correctAnswer = sentence.substring(begin + 1, end);

        //生成文字链接
        //1). 含有单词注释的例句: Mary had [a] little lamb.
        if(sentence.contains("[") && sentence.contains("]")) {
            // '##' marks a line break, and the brackets become the red bold tags that
            // refreshAnswer later looks for.
            sentence = sentence.replaceAll("##", "<br />");
            sentence = sentence.replaceAll("\\[", "<font color=\"#FF0000\"><b>");
            sentence = sentence.replaceAll("\\]", "</b></font>");
        }
        //2). 单词的中文意思（之前例句中没有单词），通过单词的位置显示红色
        else {
            // With no brackets, highlight the first occurrence of the word and make the whole word
            // the answer. A sample without the word as written gets it on a line of its own.
            begin = sentence.indexOf(word.getWord());
            // If the word is absent, it is appended after a line break and begin points at it, so
            // the splice below still finds it.
            if(begin < 0) {
                sentence += "<br />";
                begin = sentence.length();
                sentence += word.getWord();
            }
            // Splices the highlighted word in place of its first occurrence.
            sentence = sentence.substring(0, begin) + "<font color=\"#FF0000\"><b>" + word.getWord() + "</b></font>" + sentence.substring(begin + word.getWord().length());
            // This branch replaces the answer parsed above with the whole word.
            correctAnswer = word.getWord();
        }

        //1. 正确答案的各个字母
        List<String> options = new ArrayList<>();
        // Every letter of the answer becomes a button, then random lowercase letters pad the list
        // to 24. An answer of 24 letters or more gets no padding.
        char [] ans = correctAnswer.toCharArray();
        for(char c : ans)
            options.add(String.valueOf(c));

        //2. 用随机字母补足到24个
        while(options.size() < 24)
            options.add(String.valueOf((char)('a' + Math.abs(new Random().nextInt()) % 26)));

        // Shuffling mixes the answer letters among the filler so their order gives nothing away.
        Collections.shuffle(options);
        //显示到按钮上
        //a. 先清空以前的字母
        LinearLayout llOption1 = findViewById(R.id.ll_option1);
        // Each row is emptied before the new buttons are added.
        if(llOption1!=null) llOption1.removeAllViews();
        LinearLayout llOption2 = findViewById(R.id.ll_option2);
        if(llOption2!=null) llOption2.removeAllViews();
        LinearLayout llOption3 = findViewById(R.id.ll_option3);
        if(llOption3!=null) llOption3.removeAllViews();
        //b. 生成随机的未选择字母
        int width = QuavotiaUtils.getScreenWidth(getContext()) / 9;   //按钮边长为屏幕宽度的1/9，每行8个
        for(int i=0; i<options.size(); i++) {
            Button btn = new Button(getContext());
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width, width);
            //生成文本按钮
            btn.setBackgroundResource(R.drawable.quavotia_selector_rect_grey_border);
            btn.setWidth(width);
            btn.setHeight(width);
            // The id is the button's position in the shuffled list.
            btn.setId(i);
            btn.setText(options.get(i));
            btn.setOnClickListener(this);
            btn.setPadding(0, 0, 0, 0);
            // Text is 3/5 of the button side; for example, a 1080 px wide screen gives 120 px
            // buttons with 72 px text.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3 / 5);
            btn.setTextColor(getResources().getColor(R.color.theme_color_answer_text));
            btn.setGravity(Gravity.CENTER);
            ps.setMargins(2, 2, 2, 2);
            // Buttons 0 to 7 go to the first row, 8 to 15 to the second and the rest to the third,
            // so any letters beyond 24 all land in the third row.
            if(i < 8)
                llOption1.addView(btn, ps);
            else if(i< 16)
                llOption2.addView(btn, ps);
            else
                llOption3.addView(btn, ps);
            optionButtons.add(btn);
        }
        refreshAnswer();
    }

    /**
     * 刷新答案及句子
     */
    private void refreshAnswer() {
        String ans = "";
        for(Button btn : answers)
            ans += btn.getText().toString();
        for(int i=answers.size(); i < correctAnswer.length(); i++)
            ans += "_";

        TextView tv = findViewById(R.id.tv_english_word_sample);
        // Typed letters followed by underscores replace the answer inside the red bold tags, e.g.
        // 'ca_' for 'cat' after two taps.
        tv.setText(Html.fromHtml(sentence.replace("<b>" + correctAnswer + "</b>", "<b>" + ans + "</b>")));

        //是否选择完成
        if(answers.size() >= correctAnswer.length()) {
            // answers.size() equals the answer length here, because onClick stops at that length.
            // A 3-letter answer earns 2 points within 10000 + 3 × 2000 = 16000 ms, and 1 point
            // after that.
            if(ans.equalsIgnoreCase(correctAnswer)) {
                long cost = System.currentTimeMillis() - startTime;
                listener.onOption(true, cost <= (DURATION + DUR_LETTER * answers.size()) ? 2 : 1);
            } else
                listener.onOption(false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the answer is full; only reset frees the letters.
        if(answers.size() >= correctAnswer.length()) return;

        Button btn = (Button) v;
        answers.add(btn);

        // Hiding the button instead of removing it keeps the grid layout intact and lets reset
        // bring it back.
        btn.setVisibility(View.INVISIBLE);
        refreshAnswer();
        MediaUtils.playResource(getContext(), R.raw.click);
    }
}
