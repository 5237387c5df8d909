/*
 * Lists textbook versions, with each row showing a version name above a grid of its books. On
 * every bind, a new BookVersionItemAdapter is built for the row's grid, and the one click listener
 * given to the constructor is shared by all the inner grids. Clicks therefore arrive as grid item
 * clicks, with the book position inside that version's grid.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.english.R;
import com.brinotia.english.component.AutoGridView;
import com.brinotia.english.model.EnglishWordBookVersion;

import java.util.List;

public class BookVersionAdapter extends BaseAdapter {
	
	private Context context;
	private List<EnglishWordBookVersion> data;
	private AdapterView.OnItemClickListener listener;

	public BookVersionAdapter(Context context, List<EnglishWordBookVersion> data, AdapterView.OnItemClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the version object, so callers read the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout root's own LayoutParams are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_jiaocai_versions, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_book_version);
			holder.gridView = (AutoGridView) convertView.findViewById(R.id.gv_book_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EnglishWordBookVersion version = data.get(position);
		holder.tvTitle.setText(version.getName());
		// A new inner adapter on each bind means a recycled row never keeps the previous version's
		// books.
		BookVersionItemAdapter adapter = new BookVersionItemAdapter(context, version.getJiaocais());
		holder.gridView.setAdapter(adapter);
		// The book position is local to this grid; the clicked book itself is stored as the tag of
		// the item's name TextView by BookVersionItemAdapter.
		holder.gridView.setOnItemClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		AutoGridView gridView;
	}
	
}
