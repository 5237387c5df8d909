/*
 * Lists word books as rows with a name and a cover image loaded from the SDK image server. It
 * shows a selection block on the row whose book id matches the stored selection value. The
 * selection is given at construction and changed through updateSelection. getView compares on each
 * bind, so recycled rows switch the block on or off as needed.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.GlideWare;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.EnglishWordBook;
import com.bumptech.glide.Glide;

import java.util.List;

public class EnglishWordBookAdapter extends BaseAdapter {
    Context context = null;
    private List<EnglishWordBook> books;
    /**
     * Holds a book id, not a list position: with selection 3 the marked row is the book whose
     * getId() is 3, wherever it sits in the list. If no book has that id, no row is marked.
     */
    private int selection = 0;

    public EnglishWordBookAdapter(Context context, List<EnglishWordBook> books, int selection) {
        this.context = context;
        this.books = books;
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return this.books.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifying a change rebinds every visible row, so the marker moves to the newly selected
     * book.
     */
    public void updateSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_study_list_item, null);
            holder.ivIconImage = (ImageView) convertView.findViewById(R.id.iv_course_icon_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_study_name);
            holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
            holder.llSelection = (LinearLayout) convertView.findViewById(R.id.ll_english_book_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnglishWordBook book = this.books.get(position);
        holder.tvName.setText(book.getName());
        holder.ivIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A book with no image path gets its view cleared, so a recycled row does not keep the
        // previous book's cover.
        if (!StringUtils.isEmpty(book.getImage())) {
            new GlideWare(holder.ivIconImage, context, QuavotiaSDK.getInstance().getImageServer() + book.getImage());
        } else {
            Glide.with(context).clear(holder.ivIconImage);
        }
        if (book.getId() == this.selection) {
            holder.llSelection.setVisibility(View.VISIBLE);
        } else {
            holder.llSelection.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIconImage;
        TextView tvName;
        ImageView ivState;
        LinearLayout llSelection;
    }
}
