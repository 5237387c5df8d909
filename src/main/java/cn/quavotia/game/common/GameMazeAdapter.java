/*
 * Feeds a list of game levels, one row per Lesson, whose names are level numbers. Each row
 * compares its number with the unlocked level saved for that lesson's course type and shows it as
 * locked, current or passed. Row views are recycled through a ViewHolder stored in the view's tag.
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

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;

import com.brinotia.english.R;

import java.util.List;

public class GameMazeAdapter extends BaseAdapter {
	private Context context;
	private List<Lesson> data;

	public GameMazeAdapter(Context context, List<Lesson> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Lesson.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder = null;

		if (contentView == null) {
			holder = new ViewHolder();
			
			contentView = LayoutInflater.from(context).inflate(
					R.layout.game_list_item_level, null);
			
			holder.tvLevel = (TextView) contentView
					.findViewById(R.id.tv_maze_level);
			holder.llLevel = (LinearLayout) contentView
					.findViewById(R.id.ll_game_level);
			holder.image = (ImageView) contentView
					.findViewById(R.id.iv_maze_level_score);
			contentView.setTag(holder);
			
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		SettingDao sDao = SettingDao.getInstance(context);
		Lesson l = data.get(position);// 获取数据中的一条文件名称，作为难度
		// Defaults to 1 when nothing is saved, so only level 1 starts as current.
		int curLevel = sDao.getIntValue(
				"key_game_level_" + l.getCourseType(), 1);// 获取当前解锁难度
		
		holder.tvLevel.setText(l.getName());

		// The name must parse as an integer or this throws NumberFormatException. Example: with
		// level 3 unlocked, 2 shows as passed with three stars, 3 as current and 5 as locked.
		int lvId = Integer.parseInt(l.getName());
		if (lvId > curLevel) {
			holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
			holder.image.setImageResource(R.drawable.star_inactive);
			
		} else if (lvId == curLevel) {
			holder.llLevel
					.setBackgroundResource(R.drawable.bg_game_level_current);
			holder.image.setImageResource(R.drawable.star_bg);
		} else {
			holder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
			holder.image.setImageResource(R.drawable.star_3);
		}

		return contentView;
	}

	class ViewHolder {
		TextView tvLevel;
		LinearLayout llLevel;
		ImageView image;
	}
}
