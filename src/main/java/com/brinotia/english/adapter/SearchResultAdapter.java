/*
 * Shows SearchResult entries in rows of adapter_search_result, with each row's handling chosen by
 * the entry's category. For "COURSE" it looks up the stored course through CourseDao, falling back
 * to sr.generateCourse(). It then uses that course to set the state icon, the favourite drawable
 * and the update/new label. For "GAME" it clears the state icon and the label. updateCourse swaps
 * in a new result list and calls notifyDataSetChanged, so the ListView rebinds its rows.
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
import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.SearchResult;

import com.brinotia.english.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Same row layout fields as the course adapters, cached per inflated row.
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

	public SearchResultAdapter(Context c, List<SearchResult> results, View.OnClickListener listener) {
		context = c;
		this.results = results;
		this.listener = listener;
	}

	Context context = null;

	private List<SearchResult> results;

	@Override
	public int getCount() {
		return results.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, null);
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

		SearchResult sr = results.get(position);
		holder.tvName.setText(sr.getName());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.tvDesc.setText(sr.getDescription());
		// The id is kept as a String tag for the shared listener; the fav button is then hidden
		// for every category.
		holder.ibFav.setTag("" + sr.getId());
		holder.ibFav.setVisibility(View.GONE);
		// The full URL is the configured image server prefix followed by the result's relative
		// image path, and that path alone is passed as the second argument.
		new GlideWare(holder.ivFace, context, Config.getInstance().getImageServer() + sr.getImage(), sr.getImage());

		// Category strings are matched exactly; a category other than these two skips both
		// branches.
		switch (sr.getCategory()) {
		case "COURSE":
			CourseDao cdao = CourseDao.getInstance(context);
			Course course = cdao.getCourse(sr.getId());
			if (course == null) {
				course = sr.generateCourse();
			}

			// A positive state shows the state icon; zero or below hides it.
			if (course.getState() > 0) {
				holder.ivState.setVisibility(View.VISIBLE);
			} else {
				holder.ivState.setVisibility(View.GONE);
			}

			if (listener != null)
				holder.ibFav.setOnClickListener(listener);

			// A positive fav value selects the pressed save drawable, anything else the normal
			// one.
			if (course != null && course.getFav() > 0) {
				holder.ibFav.setImageResource(R.drawable.media_to_save_pressed);
			} else {
				holder.ibFav.setImageResource(R.drawable.media_to_save_normal);
			}

			// Cleared first so a recycled row does not keep an old label. A positive current time
			// that is older than the last time gives the update text. Otherwise a last time within
			// the fixed millisecond window before now gives the new text.
			holder.tvLabel.setText("");
			if (course != null && course.getCurrentTime() > 0) {
				if (course.getCurrentTime() < course.getLastTime()) {
					holder.tvLabel.setText(R.string.system_update);
				}
			} else {
				if ((System.currentTimeMillis() - course.getLastTime()) < 680400000L) {
					holder.tvLabel.setText(R.string.system_new);
				}
			}
			break;
		case "GAME":
			holder.ivState.setVisibility(View.GONE);
			holder.tvLabel.setText("");
			break;
		}

		return convertView;
	}

	/**
	 * Keeps a reference to the given list rather than a copy, then asks the attached view to
	 * rebind.
	 */
	public void updateCourse(List<SearchResult> results) {
		this.results = results;
		this.notifyDataSetChanged();
	}

}
