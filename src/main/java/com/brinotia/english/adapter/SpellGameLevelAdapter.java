/*
 * Lays out spelling-game levels as tiles, each with a one-based level number plus a background and
 * star image. These are picked by comparing the level id with the stored current index. Ids below
 * the index read as passed, the equal id as current and higher ids as locked. The context used for
 * inflation comes from the GameAdapter superclass.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.game.common.GameAdapter;

import com.brinotia.english.R;
import com.brinotia.english.model.Level;

import java.util.List;

public class SpellGameLevelAdapter extends GameAdapter {
    private int index = 0;
    private List<Level> levels;

    public SpellGameLevelAdapter(Context context, List<Level> levels, int index) {
        super(context, null, 1);
        this.index = index;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);

            holder.tvLevel = convertView.findViewById(R.id.tv_maze_level);
            holder.llLevel = convertView.findViewById(R.id.ll_game_level);
            holder.image = convertView.findViewById(R.id.iv_maze_level_score);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Level gameLevel = levels.get(position);

        // Ids are zero-based and shown one higher, so id 0 is labelled "1".
        String levelId = String.valueOf(gameLevel.getId() + 1);
        holder.tvLevel.setText(levelId);
        // Labels longer than three digits, from id 999 (shown as "1000") upward, get 24 dip text
        // to fit; shorter ones keep the layout's 20 sp.
        if(levelId.length() > 3){
            holder.tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            holder.tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // With index 4, ids 0 to 3 get the pass background and three stars, id 4 the current
        // background, and ids 5 and up the locked look.
        if(gameLevel.getId() < index){
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
            holder.image.setImageResource(R.drawable.star_3);

        } else if(gameLevel.getId() == index){
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
            holder.image.setImageResource(R.drawable.star_bg);

        } else{
            holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            holder.image.setImageResource(R.drawable.star_inactive);
        }
        return convertView;
    }

    /**
     * Only stores the new index; rows already drawn keep their look until they are bound again.
     */
    public void setLevel(int index){
        this.index = index;
    }
}
