/*
 * Shows one row per Grade, with its id and a version label, and marks the rows that have a stored
 * score for the textbook id given to the constructor. Rows are recycled through a ViewHolder kept
 * in the row's tag. Each bind asks ScoreDao for the score, so the marker shows the stored scores
 * at the time a row is bound, and a data-set change notification makes visible rows query again.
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
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Grade;

import java.util.List;

public class WordUnitAdapter extends BaseAdapter {

    Context context = null;
    private List<Grade> grades;
    /**
     * Textbook id sent with every grade id to ScoreDao.getScore; it stays fixed for the adapter's
     * lifetime.
     */
    private int jcid;

    /**
     * @param context 上下文
     */
    public WordUnitAdapter(Context context, List<Grade> grades, int jcid) {
        this.context = context;
        this.grades = grades;
        this.jcid = jcid;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Grade at that position.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_course_grade, null);
            holder.tvName = convertView.findViewById(R.id.tv_unit_name);
            holder.tvDesc = convertView.findViewById(R.id.tv_unit_desc);
            holder.ivState = convertView.findViewById(R.id.iv_unit_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Grade grade = grades.get(position);
        // String.valueOf is needed because setText(int) would treat the number as a resource id
        // and look it up instead of showing it.
        holder.tvName.setText(String.valueOf(grade.getId()));
        holder.tvDesc.setText(grade.getVersion() + "单词");

        //判断是否有成绩，做为是否学习过的依据
        ScoreDao scoreService = ScoreDao.getInstance(this.context);
        int score = scoreService.getScore(jcid, grade.getId());
        // Only a positive score shows the marker. Zero or below hides it, and this branch is
        // needed because a recycled row may still show the marker from another grade.
        if (score > 0) {
            holder.ivState.setVisibility(View.VISIBLE);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvDesc;
        ImageView ivState;
    }


}
