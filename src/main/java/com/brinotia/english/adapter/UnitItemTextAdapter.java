/*
 * Shows the lines of a unit's text, each with its content and an optional spelling line, and
 * highlights the line at the current position. currentLine is a list position, set through
 * setCurrentLine and read back with getCurrentLine. The highlight follows it only when rows are
 * bound again. Rows are recycled through a holder kept in the view's tag, so every bind sets both
 * text colour and background.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.model.data.Line;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;

import java.util.List;

public class UnitItemTextAdapter extends BaseAdapter {
    Context context = null;
    /**
     * Starts at 0, so the first line is highlighted before any position is set. A value outside
     * the list highlights no row.
     */
    private int currentLine = 0;
    private List<Line> lines;

    public UnitItemTextAdapter(Context context, List<Line> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return this.lines.size();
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_unit_show_text, null);

            holder.tvUnitText = (TextView) convertView.findViewById(R.id.tv_unit_line_text);
            holder.tvUnitDesc = (TextView) convertView.findViewById(R.id.tv_unit_line_desc);
            holder.llbackground = (LinearLayout) convertView.findViewById(R.id.ll_line_background);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Line line = this.lines.get(position);
        holder.tvUnitText.setText(line.getContent());
        // An empty spelling hides the spelling view. The other branch sets VISIBLE again because a
        // recycled row may have been hidden.
        if (StringUtils.isEmpty(line.getSpell())) {
            holder.tvUnitDesc.setVisibility(View.GONE);
        } else {
            holder.tvUnitDesc.setText(line.getSpell());
            holder.tvUnitDesc.setVisibility(View.VISIBLE);
        }

        // Highlight the line currently being played
        if (position == currentLine) {
            holder.tvUnitText.setTextColor(Color.RED);
            holder.llbackground.setBackgroundColor(Color.rgb(255, 255, 221));
        } else {
            // Rows other than the current one go back to dark grey text on white, so a recycled
            // row loses any earlier highlight.
            holder.tvUnitText.setTextColor(Color.DKGRAY);
            holder.llbackground.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
    }

    private class ViewHolder {
        TextView tvUnitText;
        TextView tvUnitDesc;
        LinearLayout llbackground;
    }
}
