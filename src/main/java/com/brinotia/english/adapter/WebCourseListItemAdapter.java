/*
 * Fills a grid with one cell per CourseType. A cell is inflated only when no recycled view is
 * passed in. On every bind it shows the type's name and starts a GlideWare load from the SDK image
 * server joined with the type's image path.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.GlideWare;
import cn.quavotia.model.data.CourseType;

import com.brinotia.english.R;

import java.util.List;

/**
 * 资源分类的网格：图片与名称。
 */
public class WebCourseListItemAdapter extends BaseAdapter {
	private Context context;
	private List<CourseType> data;

	public WebCourseListItemAdapter(Context context, List<CourseType> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is, and the name and image below are set again either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_type, null);
		}
		CourseType type = data.get(position);
		ImageView iv = convertView.findViewById(R.id.iv_course_type_image);
		TextView tv = convertView.findViewById(R.id.tv_course_type_name);
		tv.setText(type.getName());
		// The address is plain concatenation: server "S/" plus image "a.png" gives "S/a.png", so
		// any separator has to come from one of the two strings.
		new GlideWare(iv, context, QuavotiaSDK.getInstance().getImageServer() + type.getImage());
		return convertView;
	}
}
