/*
 * List adapter that shows each keyword's name in one recycled row view.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.model.KeyWord;

import com.brinotia.english.R;

import java.util.List;

/**
 * 热门搜索词，每格一个词。
 */
public class KeywordAdapter extends BaseAdapter {

	private Context context;
	private List<KeyWord> keywords;

	public KeywordAdapter(Context context, List<KeyWord> keywords) {
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the KeyWord; callers read the keyword from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the list view supplies the layout params when it attaches
			// the row, and recycled rows are only relabelled.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_keyword, null);
		}
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText(keywords.get(position).getName());
		return convertView;
	}
}
