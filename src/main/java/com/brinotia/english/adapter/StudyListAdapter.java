/*
 * Lists Course entries as rows of list_item_online_course, merging each with its locally stored
 * copy from CourseDao. The state icon shows only when a stored copy exists with a positive state.
 * The favourite drawable, button tag and label visibility use the stored copy or, failing that,
 * the list entry. All fav buttons share one listener and carry the course id as a String tag.
 * updateCourse replaces the list and asks the view to rebind.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;

import java.util.List;

public class StudyListAdapter extends BaseAdapter {

	private class ViewHolder {
		ImageView ivFace;
		TextView tvName;
		TextView tvDesc;
		ImageView ivState;
		ImageButton ibFav;
		TextView tvLabel;
	}

	private View.OnClickListener listener;

	public StudyListAdapter(Context c, List<Course> courses, View.OnClickListener listener) {
		context = c;
		this.courses = courses;
		this.listener = listener;
	}

	Context context = null;

	private List<Course> courses;

	@Override
	public int getCount() {
		return courses.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_online_course, null);
			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
			holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course category = courses.get(position);
		holder.tvName.setText(category.getName());
		CourseDao cdao = CourseDao.getInstance(context);
		Course course = cdao.getCourse(category.getId());
		// State is checked before the fallback below, so a course with no stored record never
		// shows the state icon, even if the list entry has a positive state.
		if (course != null && course.getState() > 0) {
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}
		// Courses not stored locally fall back to the list entry
		if (course == null) {
			course = category;
		}

		// The image always comes from the list entry, whether or not a stored record was found.
		new ImageWare(holder.ivFace, context, category.getImageUrl(), category.getImage());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The String id lets the shared listener tell rows apart, e.g. id 42 becomes "42".
		holder.ibFav.setTag("" + course.getId());
		if (listener != null)
			holder.ibFav.setOnClickListener(listener);

		// A positive fav value shows the pressed save drawable, anything else the normal one.
		if (course.getFav() > 0) {
			holder.ibFav.setImageResource(R.drawable.media_to_save_pressed);
		} else {
			holder.ibFav.setImageResource(R.drawable.media_to_save_normal);
		}

		// Only the label's visibility changes here; its text stays as the layout defines it. It is
		// hidden first so recycled rows reset.
		holder.tvLabel.setVisibility(View.GONE);
		// With a positive current time the label shows when that time is older than the last time.
		// Otherwise it shows when the last time lies within the fixed millisecond window before
		// now.
		if (course.getCurrentTime() > 0) {
			if (course.getCurrentTime() < course.getLastTime()) {
				holder.tvLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if ((System.currentTimeMillis() - course.getLastTime()) < 680400000L) {
				holder.tvLabel.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Keeps a reference to the given list and triggers a rebind of the visible rows.
	 */
	public void updateCourse(List<Course> courses) {
		this.courses = courses;
		this.notifyDataSetChanged();
	}

}
