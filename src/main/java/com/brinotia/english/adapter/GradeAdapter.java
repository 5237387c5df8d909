/*
 * Lists Grade entries as rows of list_item_course_grade, showing name and description on one line
 * and loading a picture for each grade through ImageWare. Rows are recycled via a ViewHolder
 * stored in the view tag.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;

import com.brinotia.english.R;
import com.brinotia.english.model.Grade;

import java.util.List;

public class GradeAdapter extends BaseAdapter {

	/**
	 * Keeps the text, picture and score badge of one row so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView tv;
		ImageView iv;
		ImageView ivScore;
	}

	public GradeAdapter(Context c, List<Grade> grades) {
		context = c;
		this.grades = grades;
	}

	Context context = null;

	private List<Grade> grades;

	@Override
	public int getCount() {
		return grades.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_course_grade, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.grade_image);
			holder.tv = (TextView) convertView.findViewById(R.id.grade_name);
			holder.ivScore = (ImageView) convertView.findViewById(R.id.iv_score_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Grade grade = grades.get(position);
		// Name and description are joined with one space, e.g. "Grade 3" and "Book A" give "Grade
		// 3 Book A".
		holder.tv.setText(grade.getName() + " " + grade.getDescription());
		// FIT_XY stretches the picture to fill the view in both directions.
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image key is built from the grade id, e.g. id 5 gives "grade/5".
		new ImageWare(holder.iv, context, "grade/" + grade.getId());

		// The score badge is hidden on every row this adapter binds.
		holder.ivScore.setVisibility(View.GONE);

		return convertView;
	}
}
