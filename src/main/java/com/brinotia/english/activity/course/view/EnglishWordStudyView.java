/*
 * Shows one word for study: it inflates the study layout and fills in the word, pronunciation,
 * translation and an example sentence with the key part in red bold. The listener gets onPlayVoice
 * once the view is built and onNext when the next button is tapped.
 */
package com.brinotia.english.activity.course.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;

/**
 * 单词记忆
 */
public class EnglishWordStudyView extends BaseEnglishWordView {
    public EnglishWordStudyView(Context context, EnglishWord word, EnglishWordStudyListener listener) {
        super(context, word, listener);
        // Runs before onPlayVoice, so the word is already on screen when the listener is told to
        // play it.
        init();

        if(listener != null){
            listener.onPlayVoice();
        }
    }

    private void init(){
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_english_word_study, this, true);

        TextView tvName = (TextView) view.findViewById(R.id.tv_study_word_name);
        TextView tvSpell = (TextView) view.findViewById(R.id.tv_study_word_spell);
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_study_word_explain);
        TextView tvSample = (TextView) view.findViewById(R.id.tv_study_word_sample);

        tvName.setText(word.getWord());
        if (StringUtils.isEmpty(word.getProunce())) {
            tvSpell.setText("");
        } else {
            tvSpell.setText(word.getProunce());
        }
        tvExplain.setText(word.getTrans());

        if (StringUtils.isEmpty(word.getSample())) {
            tvSample.setText(null);
        } else {
            String sample = word.getSample();
            // Marked samples: "##" becomes a line break and each "[" ... "]" pair becomes red
            // bold, so "I [like] it" shows "like" highlighted.
            if (sample.contains("[") && sample.contains("]")) {
                sample = sample.replaceAll("##", "<br />").replaceAll("\\[", "<font color=\"#FF0000\"><b>").replaceAll("\\]", "</b></font>");
            } else {
                // Unmarked samples: only the first, case-sensitive occurrence of the word is
                // highlighted.
                int index = sample.indexOf(word.getWord());
                // 例句中找不到单词时不做高亮
                if (index >= 0) {
                    sample = sample.substring(0, index) + "<font color=\"#FF0000\"><b>" + word.getWord() + "</b></font>" + sample.substring(index + word.getWord().length());
                }
            }
            // Html.fromHtml turns the inserted font tags into styled text.
            tvSample.setText(Html.fromHtml(sample));
        }

        Button btnNext = (Button) view.findViewById(R.id.btn_english_word_study_next);
        btnNext.setOnClickListener(v -> {
            if(listener != null){
                listener.onNext();
            }
        });
    }

}
