/*
 * Binds a list of study units to rows showing a name, a label, nickname text on the icon, an
 * optional description block, a remote icon image and a state marker. Rows are recycled through a
 * holder kept in the view's tag, so getView resets every field it touches on each bind. The marker
 * does not come from the list item. Each bind asks the StudyDao singleton for the stored unit with
 * the same id, and shows the marker only when that record exists and its state is above zero.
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
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.DanYuan;
import com.bumptech.glide.Glide;

import java.util.List;

public class DanYuanListAdapter extends BaseAdapter {
    Context context = null;
    private List<DanYuan> danYuans;

    public DanYuanListAdapter(Context context, List<DanYuan> danYuans) {
        this.context = context;
        this.danYuans = danYuans;
    }

    @Override
    public int getCount() {
        return this.danYuans.size();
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_study_unit_list_item, null);
            holder.ivIconImage = (ImageView) convertView.findViewById(R.id.iv_course_icon_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_study_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_study_desc);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_study_progress);
            holder.tvIconText = (TextView) convertView.findViewById(R.id.tv_course_icon_text);
            holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_study_label);
            holder.llDescription = (LinearLayout) convertView.findViewById(R.id.ll_study_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DanYuan danYuan = this.danYuans.get(position);
        holder.tvName.setText(danYuan.getName());
        // An empty description hides the whole description block. The visible branch must set
        // VISIBLE again, because a recycled row may have been hidden for an earlier unit.
        if (StringUtils.isEmpty(danYuan.getDescription())) {
            holder.llDescription.setVisibility(View.GONE);
        } else {
            holder.llDescription.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(danYuan.getDescription());
            holder.tvProgress.setText("");
        }

        holder.ivIconImage.setScaleType(ImageView.ScaleType.FIT_XY);

        holder.tvIconText.setText(danYuan.getNickname());
        holder.tvLabel.setText(danYuan.getLabel());

        // The image URL is the SDK image server followed by the item's image path. With no image
        // path, no load starts and the icon is cleared.
        if (!StringUtils.isEmpty(danYuan.getImage())) {
            new GlideWare(holder.ivIconImage, context, QuavotiaSDK.getInstance().getImageServer() + danYuan.getImage());
        } else {
            // Clearing the image view cancels any load still pending for this recycled row and
            // removes the icon of the unit it showed before.
            Glide.with(context).clear(holder.ivIconImage);
        }

        StudyDao studyDao = StudyDao.getInstance(this.context);
        holder.ivState.setVisibility(View.GONE);
        // The lookup uses the unit id, so the marker reflects saved study state. A stored state of
        // 1 shows it, while state 0, a negative state or no stored row hides it.
        DanYuan dyById = studyDao.getDyById(danYuan.getId());
        if (dyById != null && dyById.getState() > 0) {
            holder.ivState.setVisibility(View.VISIBLE);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIconImage;
        TextView tvName;
        TextView tvDesc;
        TextView tvProgress;
        TextView tvIconText;
        ImageView ivState;
        TextView tvLabel;
        LinearLayout llDescription;
    }
}
