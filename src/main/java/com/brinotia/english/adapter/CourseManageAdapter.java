/*
 * Binds a list of Course entries into rows of adapter_course_list, reusing rows through a
 * ViewHolder stored as the view tag. Each row merges the passed-in entry with its locally stored
 * copy from CourseDao. Name, last-read text and image come from the list entry. State and the
 * update/new label come from the stored copy when one exists. Every fav button is tagged with its
 * course id and shares one click listener, so the listener reads the tag to know which course was
 * tapped.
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

import cn.quavotia.component.GlideWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.DateUtils;

import com.brinotia.english.R;

import java.util.List;

public class CourseManageAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one row so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView ivFace;
		TextView tvName;
		TextView tvDesc;
		ImageView ivState;
		ImageButton ibFav;
		TextView tvLabel;
	}

	private View.OnClickListener listener;

	public CourseManageAdapter(Context c, List<Course> courses, View.OnClickListener listener) {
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
			// Inflated only when no recycled row is offered; otherwise the holder saved by setTag
			// below is read back.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_list, null);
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
		// The prefix reads "Last studied:" and is followed by the text DateUtils builds from the
		// last-read value.
		holder.tvDesc.setText("上次学习：" + DateUtils.getDateDesc(category.getLastRead()));
		// The database record is preferred for state and timestamps; a course not stored locally
		// falls back to the list entry itself.
		CourseDao cdao = CourseDao.getInstance(context);
		Course course = cdao.getCourse(category.getId());
		if (course == null) {
			course = category;
		}

		if (course.getState() > 0) {
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}

		new GlideWare(holder.ivFace, context, category.getImageUrl(), category.getImage());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The id is stored as a String, e.g. id 42 becomes "42", for the shared listener to read
		// back.
		holder.ibFav.setTag("" + category.getId());
		if (listener != null)
			holder.ibFav.setOnClickListener(listener);

		// In this list the button shows the delete drawable for every row, whatever the favourite
		// flag.
		holder.ibFav.setImageResource(R.drawable.btn_delete);

		// Cleared first because a recycled row may still carry the previous course's label.
		holder.tvLabel.setText("");
		// A positive current time marks the course as updated when that time is older than its
		// last time; otherwise it is marked new when its last time falls within the fixed
		// millisecond window before now.
		if (course != null && course.getCurrentTime() > 0) {
			if (course.getCurrentTime() < course.getLastTime()) {
				holder.tvLabel.setText(R.string.system_update);
			}
		} else {
			if ((System.currentTimeMillis() - course.getLastTime()) < 680400000L) {
				holder.tvLabel.setText(R.string.system_new);
			}
		}

		return convertView;
	}


}
