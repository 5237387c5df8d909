/*
 * Fills a grid with textbook cells: the book name, an optional cover loaded from the SDK image
 * server, and a state marker. Each bind queries StudyDao by the book id, so the marker reflects
 * the locally stored copy of the book rather than the list passed in. The book object is kept as
 * the tag of the name view, so a click handler can recover it.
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
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWordBook;

import java.util.List;

public class BookVersionItemAdapter extends BaseAdapter {
	
	Context context = null;
	private List<EnglishWordBook> books;
	
	public BookVersionItemAdapter(Context context, List<EnglishWordBook> books){
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned instead of the book; the book is reached through the name
		// view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_book_version_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_book_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.iv_book_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_book_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		EnglishWordBook book = books.get(position);
		holder.tvName.setText(book.getName());
		// Tagging the name view with the book lets an outer OnItemClickListener find which book
		// was tapped.
		holder.tvName.setTag(book);
		if(!StringUtils.isEmpty(book.getImage())){
			// The cover URL is the SDK image server followed by the book's image path; an empty
			// path skips loading.
			new GlideWare(holder.ivImage, context, QuavotiaSDK.getInstance().getImageServer() + book.getImage());
		}
		EnglishWordBook local = StudyDao.getInstance(context).getJiaoCai(book.getId());
		// The marker shows only when a local record exists with state above 0. Visibility is set
		// in both branches, so recycled cells are reset.
		if(local != null && local.getState() > 0){
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView ivImage;
		ImageView ivState;
		TextView tvName;
	}
}
