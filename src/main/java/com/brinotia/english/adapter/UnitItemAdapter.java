/*
 * Lists Unit entries as rows of list_item_unit, and the description line depends on checkId, the
 * radio option id the caller passes through setCheckId. In text mode it compares a version stored
 * in SettingDao with the unit's version. In game mode it reads ScoreDao and shows a badge for
 * scored units. In any other mode it shows the word count.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Unit;

import java.util.List;

public class UnitItemAdapter extends BaseAdapter {

	private class ViewHolder {
		TextView tvUnitId;
		TextView tvUnitDesc;
		ImageView ivUnitState;
	}

	/**
	 * Starts at 0, which matches neither radio id, so until it is set every row shows the word
	 * count.
	 */
	private int checkId;
	private SettingDao settingDao;
	private ScoreDao scoreDao;

	public UnitItemAdapter(Context c, List<Unit> units) {
		context = c;
		checkId = 0;
		this.units = units;

		settingDao = SettingDao.getInstance(c);
		scoreDao = ScoreDao.getInstance(c);
	}

	Context context = null;

	private List<Unit> units;

	@Override
	public int getCount() {
		return units.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_unit, null);
			holder.tvUnitId = (TextView) convertView.findViewById(R.id.tv_unit_id);
			holder.tvUnitDesc = (TextView) convertView.findViewById(R.id.tv_unit_desc);
			holder.ivUnitState = (ImageView) convertView.findViewById(R.id.iv_unit_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Unit unit = units.get(position);

		// For example, unit 3 named "Animals" gives "Unit 3 Animals"; an empty name leaves "Unit
		// 3".
		String unitName = "Unit " + unit.getUnit();
		if (!StringUtils.isEmpty(unit.getName()))
			unitName += " " + unit.getName();

		holder.tvUnitId.setText(unitName);
		holder.ivUnitState.setVisibility(View.GONE);
		if (checkId == R.id.rb_unit_text) {
			// The key joins grade and unit, e.g. grade 2 unit 5 gives "key_current_unit2_5"; a
			// stored value of 0 or the default means nothing was recorded.
			int state = settingDao.getIntValue("key_current_unit" + unit.getGrade() + "_" + unit.getUnit(), 0);
			// If the unit's version is above the stored value the row reads "tap to update",
			// otherwise "downloaded". With nothing stored, empty data reads "no resources yet" and
			// non-empty data reads "tap to download".
			if (state > 0) {
				if (unit.getVersion() > state)
					holder.tvUnitDesc.setText("点击更新");
				else
					holder.tvUnitDesc.setText("已下载");
			} else {
				if (StringUtils.isEmpty(unit.getData()))
					holder.tvUnitDesc.setText("暂无资源");
				else
					holder.tvUnitDesc.setText("点击下载");
			}
		} else if (checkId == R.id.rb_unit_game) {
			// Any positive score shows the state icon, and the description gives the word count,
			// e.g. amount 20 gives "20单词".
			int score = scoreDao.getScore(unit.getGrade(), unit.getUnit());
			if (score > 0)
				holder.ivUnitState.setVisibility(View.VISIBLE);
			holder.tvUnitDesc.setText(unit.getAmount() + "单词");
		} else
			holder.tvUnitDesc.setText(unit.getAmount() + "单词");
		return convertView;
	}

	public int getCheckId() {
		return checkId;
	}

	/**
	 * Nothing here redraws the list, so rows show the new mode only once they are bound again.
	 */
	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}
}
