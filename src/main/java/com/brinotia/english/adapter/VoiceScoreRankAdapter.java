/*
 * Binds a list of VoiceScore entries to the rows of a ranked list. Each row shows a name, a
 * circular avatar loaded with Glide, the score as a whole number, a play button and a rank badge.
 * Rows are reused through a ViewHolder kept in the row's tag, so each getView call must reset
 * every view it touches, or a recycled row would keep showing the previous entry. One click
 * listener, given to the constructor, serves every play button and finds the recording through the
 * button's tag.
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

import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.model.VoiceScore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class VoiceScoreRankAdapter extends BaseAdapter {

    private Context context;
    private List<VoiceScore> data;
    private View.OnClickListener listener;

    public VoiceScoreRankAdapter(Context context, List<VoiceScore> data, View.OnClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than the VoiceScore, so callers that need the entry
        // must read it from the list they passed in.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_score_rank, null);
            holder.ivImage = convertView.findViewById(R.id.iv_voice_rank_image);
            holder.tvName = convertView.findViewById(R.id.tv_voice_rank_name);
            holder.tvScore = convertView.findViewById(R.id.tv_voice_rank_score);
            holder.ibPlay = convertView.findViewById(R.id.ib_voice_rank_play);
            holder.tvRank = convertView.findViewById(R.id.tv_rank_number);
            holder.ivRank = convertView.findViewById(R.id.iv_rank_number);

            // The holder travels with the inflated row, so a recycled convertView skips all
            // findViewById lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VoiceScore voiceScore = data.get(index);
        // An empty name, as StringUtils judges it, is replaced by a fixed placeholder label; both
        // branches set the text so a reused row never keeps an old name.
        if(StringUtils.isEmpty(voiceScore.getName())){
            holder.tvName.setText("游客");
        } else {
            holder.tvName.setText(voiceScore.getName());
        }

        // Without an image URL, the bundled default avatar goes through the same circle crop, so
        // every row gets the same round shape whichever branch runs.
        if(StringUtils.isEmpty(voiceScore.getImage())){
            Glide.with(context).load(R.drawable.quavotia_icon_default_avatar)
                    .apply(RequestOptions.circleCropTransform()).into(holder.ivImage);
        } else {
            Glide.with(context).load(voiceScore.getImage())
                    .apply(RequestOptions.circleCropTransform()).into(holder.ivImage);
        }
        // The cast drops any fraction instead of rounding: a suggested score of 87.9 shows as
        // "87".
        holder.tvScore.setText(String.valueOf((int)voiceScore.getSuggestedScore()));

        // The audio URL rides in the button's tag, which is how the shared listener knows which
        // recording the clicked row belongs to.
        holder.ibPlay.setTag(voiceScore.getAudioUrl());
        holder.ibPlay.setOnClickListener(listener);

        // Positions 0, 1 and 2 show a medal image and hide the number. Every later row shows
        // position + 1, so position 3 shows "4". Each branch sets the visibility of both views,
        // because a recycled row may come from the other kind.
        if(index == 0){
            holder.ivRank.setImageResource(R.drawable.icon_level1);
            holder.tvRank.setVisibility(View.GONE);
            holder.ivRank.setVisibility(View.VISIBLE);
        } else if(index == 1){
            holder.ivRank.setImageResource(R.drawable.icon_level2);
            holder.tvRank.setVisibility(View.GONE);
            holder.ivRank.setVisibility(View.VISIBLE);
        } else if(index == 2){
            holder.ivRank.setImageResource(R.drawable.icon_level3);
            holder.tvRank.setVisibility(View.GONE);
            holder.ivRank.setVisibility(View.VISIBLE);
        } else {
            holder.tvRank.setText(String.valueOf(index + 1));
            holder.tvRank.setVisibility(View.VISIBLE);
            holder.ivRank.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row, not on every bind.
     */
    class ViewHolder {
        ImageView ivImage, ivRank;
        TextView tvName, tvScore, tvRank;
        ImageButton ibPlay;
    }
}
