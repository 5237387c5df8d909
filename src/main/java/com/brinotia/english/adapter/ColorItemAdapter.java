/*
 * Grid adapter with one cell per entry of Constant.COLORS; the cell whose color equals the
 * selected value gets the selection background. Callers set the height and selected color, then
 * refresh the view.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.quavotia.data.Constant;

import com.brinotia.english.R;

/**
 * 调色板：Constant.COLORS 中每种颜色一格，第 i 格就是 COLORS[i]；选中的颜色带外框。
 */
public class ColorItemAdapter extends BaseAdapter {
	private Context context;
	private int height = 0;
	/**
	 * Compared by exact int equality with each palette entry; nothing is selected until setColor
	 * is called unless a palette entry equals 0.
	 */
	private int color;

	public ColorItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 每格的高度（像素），0 为默认高度。
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 选中的颜色。
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public int getCount() {
		return Constant.COLORS.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
		}
		if (height > 0) {
			// Only a positive height overrides the layout params; 0 leaves the inflated size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		convertView.findViewById(R.id.v_color).setBackgroundColor(Constant.COLORS[position]);
		// The background is reset to 0 on every bind, because a recycled view may still show the
		// selection frame.
		convertView.setBackgroundResource(Constant.COLORS[position] == color ? R.drawable.bg_resource_color_selected : 0);
		return convertView;
	}
}
