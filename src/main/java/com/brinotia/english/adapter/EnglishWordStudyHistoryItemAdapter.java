/*
 * Turns each daily study record into a list row showing its date, the number of words studied and
 * the number reviewed. Recycled rows keep their looked-up child views in a holder stored as the
 * view tag, so each child view is found only once per inflated row. The row count always equals
 * the size of the list passed to the constructor.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWordHistory;

import java.util.List;

public class EnglishWordStudyHistoryItemAdapter extends BaseAdapter {
    /**
     * Used only to get the LayoutInflater when a new row view is inflated.
     */
    Context context = null;
    private List<EnglishWordHistory> histories;

    public EnglishWordStudyHistoryItemAdapter(Context context, List<EnglishWordHistory> histories) {
        super();
        this.context = context;
        this.histories = histories;
    }

    public int getCount() {
        return histories.size();
    }

    /**
     * Returns the position itself, not the record, so a caller that needs the record must index
     * the histories list with that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so one is inflated and its views
        // cached in a new holder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_english_word_study_history_item, null);
            holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_english_word_complete_flag);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_english_word_history_date);
            holder.tvStudy = (TextView) convertView.findViewById(R.id.tv_english_word_study_amount);
            holder.tvReview = (TextView) convertView.findViewById(R.id.tv_english_word_review_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call rebinds every text field, so a recycled row never shows the previous record's
        // values. For example, studyAmount 12 and reviewAmount 5 show as "学习：12" and "复习：5".
        EnglishWordHistory history = histories.get(position);
        holder.tvDate.setText(history.getStudyDate());
        holder.tvStudy.setText("学习：" + history.getStudyAmount());
        holder.tvReview.setText("复习：" + history.getReviewAmount());

        return convertView;
    }

    private class ViewHolder {
        ImageView ivFlag;
        TextView tvDate;
        TextView tvStudy;
        TextView tvReview;
    }
}
