/*
 * Feeds a list view with daily sentences, one row each showing a numbered title, the sentence and
 * its description. getView inflates a row only when the list offers no recycled view. It caches
 * the row's three text views in a holder stored as the view's tag, then rebinds every field on
 * each call, so a reused row never keeps text from its previous sentence.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.model.DailySentence;

import java.util.List;

public class DailySentenceAdapter extends BaseAdapter {
    Context context = null;
    private List<DailySentence> sentences;

    public DailySentenceAdapter(Context context, List<DailySentence> sentences) {
        this.context = context;
        this.sentences = sentences;
    }

    @Override
    public int getCount() {
        return this.sentences.size();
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
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // once per inflated row rather than on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_daily_sentence, null);

            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_daily_date);
            holder.tvSentence = (TextView) convertView.findViewById(R.id.tv_daily_sentence);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_daily_description);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DailySentence sentence = this.sentences.get(position);
        // Every "#" in the title_daily_title string is replaced by the sentence id, so a template
        // "Day #" with id 12 gives "Day 12".
        String title = context.getString(R.string.title_daily_title).replace("#", String.valueOf(sentence.getId()));
        holder.tvDate.setText(title);
        holder.tvSentence.setText(sentence.getSentence());
        holder.tvDescription.setText(sentence.getDescription());
        return convertView;
    }

    private class ViewHolder {
        TextView tvDate;
        TextView tvSentence;
        TextView tvDescription;
    }
}
