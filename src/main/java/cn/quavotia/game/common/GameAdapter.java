/*
 * Feeds a level-picker grid with one cell per LevelDto, styling each cell by comparing its level
 * with curLevel. update swaps in a new page or a newly unlocked level and redraws the grid.
 * getView reuses cells through ViewHolder tags.
 */
package cn.quavotia.game.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.english.R;

import java.util.List;

/**
 * 关卡网格：小于当前关卡的已通过（三星），等于的为当前关卡，大于的尚未开启。
 */
public class GameAdapter extends BaseAdapter {
	protected Context context;
	private List<LevelDto> data;
	private int curLevel;

	public GameAdapter(Context context, List<LevelDto> data, int curLevel) {
		this.context = context;
		this.data = data;
		this.curLevel = curLevel;
	}

	/**
	 * 换页或解锁新关卡后刷新
	 */
	public void update(List<LevelDto> data, int curLevel) {
		this.data = data;
		this.curLevel = curLevel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the LevelDto, so callers read the data from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each cell is inflated once and then recycled, and the holder saves repeating
		// findViewById on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			// The cell is inflated without a parent, so layout params on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_maze_level);
			holder.llLevel = (LinearLayout) convertView.findViewById(R.id.ll_game_level);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_maze_level_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LevelDto dto = data.get(position);
		holder.tvLevel.setText(String.valueOf(dto.getLevel()));
		// Example with curLevel 4: level 5 is locked, level 4 is current, and level 3 is passed.
		if (dto.getLevel() > curLevel) {
			holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
			holder.image.setImageResource(R.drawable.star_inactive);
		} else if (dto.getLevel() == curLevel) {
			holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
			holder.image.setImageResource(R.drawable.star_bg);
		} else {
			holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
			// Every passed level shows three stars, however it was cleared.
			holder.image.setImageResource(R.drawable.star_3);
		}
		return convertView;
	}

	/**
	 * 关卡格子的视图（子类的格子也用它）
	 */
	public class ViewHolder {
		public TextView tvLevel;
		public LinearLayout llLevel;
		public ImageView image;
	}
}
