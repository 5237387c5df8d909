/*
 * Pages through word cards in a ViewPager. Words are appended with addCardItem, and each page is
 * inflated fresh in instantiateItem, filled by bind, and removed in destroyItem. Because
 * instantiateItem returns the view itself as the page key, isViewFromObject matches by identity.
 */
package com.brinotia.english.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.GlideWare;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.Word;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

    private List<Word> mData;

    public CardPagerAdapter() {
        mData = new ArrayList<>();
    }

    /**
     * This only appends; the pager sees new items after notifyDataSetChanged is called on the
     * adapter.
     */
    public void addCardItem(Word item) {
        mData.add(item);
    }

    public int getCount() {
        return mData.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter_card_item, container, false);

        bind(mData.get(position), view, position);

        if(view.getParent() != container){
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fills a card view: the word, its unit label, a 1-based counter and its picture.
     */
    private void bind(Word word, View itemView, int position) {
        TextView tvUnit = (TextView) itemView.findViewById(R.id.tv_study_word_unit);
        TextView tvWord = (TextView) itemView.findViewById(R.id.tv_study_word_name);
        TextView tvSpell = (TextView) itemView.findViewById(R.id.tv_study_word_spell);
        TextView tvExplain = (TextView) itemView.findViewById(R.id.tv_study_word_explain);
        TextView tvSample = (TextView) itemView.findViewById(R.id.tv_study_word_sample);
        TextView tvIndex = (TextView) itemView.findViewById(R.id.tv_study_word_index);
        ImageView iv = (ImageView) itemView.findViewById(R.id.iv_study_word_image);

        tvWord.setText(word.getName());
        tvSpell.setText(word.getSpell());
        tvExplain.setText(word.getDescription());
        tvUnit.setText("Unit "+ word.getUnit());
        // Sample markup: "##" becomes a line break and text in square brackets turns bold red. For
        // example, "I [like] it##Me too" renders "like" bold red and puts "Me too" on the next
        // line. The brackets are escaped because replaceAll takes a regex.
        tvSample.setText(Html.fromHtml(word.getSentence().replaceAll("##", "<br />").replaceAll("\\[", "<font color=\"#FF0000\"><b>")
                .replaceAll("\\]", "</b></font>")));
        // The counter is 1-based, so position 0 of 20 cards shows "1/20".
        tvIndex.setText((position + 1)+"/"+mData.size());
        // The picture URL is the download server, then "word/", then StringUtils.getAsKey of the
        // word name, then ".jpg".
        new GlideWare(iv, itemView.getContext(), QuavotiaSDK.getInstance().getDownloadServer() + "word/" + StringUtils.getAsKey(word.getName()) + ".jpg");
    }

}
