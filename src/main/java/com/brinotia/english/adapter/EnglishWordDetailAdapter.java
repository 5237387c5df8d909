/*
 * Pages word cards in a ViewPager, one card per word, in the order the words were added through
 * addCardItem. instantiateItem inflates a fresh card, fills it via bind and attaches it to the
 * container. It returns the view itself as the page key, which isViewFromObject compares by
 * identity and destroyItem removes. Each card shows the word, pronunciation, translation, a
 * formatted sample, a position counter and an image from the SDK download server.
 */
package com.brinotia.english.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.GlideWare;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;

import java.util.ArrayList;
import java.util.List;

public class EnglishWordDetailAdapter extends PagerAdapter {
    private List<EnglishWord> mData = new ArrayList<>();

    public void addCardItem(EnglishWord word) {
        this.mData.add(word);
    }

    public int getCount() {
        return this.mData.size();
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_card_item, container, false);
        bind(this.mData.get(position), view, position);

        if (view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void bind(EnglishWord word, View view, int index) {
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_study_word_unit);
        TextView tvName = (TextView) view.findViewById(R.id.tv_study_word_name);
        TextView tvSpell = (TextView) view.findViewById(R.id.tv_study_word_spell);
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_study_word_explain);
        TextView tvSample = (TextView) view.findViewById(R.id.tv_study_word_sample);
        TextView tvIndex = (TextView) view.findViewById(R.id.tv_study_word_index);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_study_word_image);

        tvName.setText(word.getWord());
        tvSpell.setText(word.getProunce());
        tvExplain.setText(word.getTrans());

        String sample = word.getSample();
        if (!StringUtils.isEmpty(sample)) {
            // In the sample, "##" becomes a line break and text in square brackets turns bold red.
            // So "a [cat]##runs" renders "a", then a bold red "cat", then "runs" on a new line.
            // The brackets are escaped because replaceAll takes a regular expression.
            tvSample.setText(Html.fromHtml(sample.replaceAll("##", "<br />").replaceAll("\\[", "<font color=\"#FF0000\"><b>").replaceAll("\\]", "</b></font>")));
        } else {
            tvSample.setText("");
        }
        // A one-based counter over the current card count: position 0 of five cards reads "1/5".
        tvIndex.setText((index + 1) + "/" + this.mData.size());

        new GlideWare(ivImage, view.getContext(), QuavotiaSDK.getInstance().getDownloadServer() + "word/" + StringUtils.getAsKey(word.getWord()) + ".jpg");
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
