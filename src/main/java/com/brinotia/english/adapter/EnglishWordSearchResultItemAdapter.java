/*
 * Lists search hits as rows with the word and its translation, and colours the score view by how
 * well the word has been learned. Rows are recycled through a holder kept in the view's tag, and
 * getView rebinds text and colour on every call.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWord;

import java.util.List;

public class EnglishWordSearchResultItemAdapter extends BaseAdapter {
    Context context = null;
    private List<EnglishWord> words;

    public EnglishWordSearchResultItemAdapter(Context context, List<EnglishWord> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return this.words.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_english_word_search_result_item, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_english_word_name);
            holder.tvTrans = (TextView) convertView.findViewById(R.id.tv_english_word_trans);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_english_word_score);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EnglishWord word = this.words.get(position);
        holder.tvName.setText(word.getWord());
        holder.tvTrans.setText(word.getTrans());

        // Grey is set first so a recycled row never keeps another word's colour. It stays grey
        // when the word has no study time, whatever its score.
        holder.tvScore.setTextColor(context.getColor(R.color.quavotia_grey));
        if (word.getStudyTime() != null) {
            // Once a word has been studied, a score of 8 and above is green, 4 up to below 8 is
            // orange and below 4 is red. A score of 5 therefore shows orange.
            if (word.getScore() >= 8) {
                holder.tvScore.setTextColor(context.getColor(R.color.quavotia_green));
            } else if (word.getScore() >= 4) {
                holder.tvScore.setTextColor(context.getColor(R.color.quavotia_orange));
            } else {
                holder.tvScore.setTextColor(context.getColor(R.color.quavotia_red));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvTrans;
        TextView tvScore;
    }
}
