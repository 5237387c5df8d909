/*
 * Base class for quiz game screens that keeps a gold balance under the setting key_game_gold and
 * spends it on hints. showTip checks the balance, asks the subclass for a hint through doShowTip,
 * and charges only when a hint was given. changeGold writes the new balance and refreshes the gold
 * label.
 */
package cn.quavotia.game.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotia.english.R;

/**
 * 答题游戏的基类：金币（保存在设置中）、花金币的提示、背景音乐。
 * 金币不够时本应观看视频获得提示，视频广告不可用，按观看失败处理（onVideoComplete(0)）。
 */
public abstract class BaseGameActivity extends BaseViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasBackgroundMusic()) {
			initVoice();
		}
		showGold();
	}

	/**
	 * 给出一个提示，返回是否真的提示了
	 */
	public abstract boolean doShowTip();

	/**
	 * 观看视频的结果，flag 小于等于 0 为观看失败
	 */
	protected abstract void onVideoComplete(int flag);

	protected boolean hasBackgroundMusic() {
		return true;
	}

	/**
	 * 每次提示花费的金币
	 */
	protected int getGoldForTip() {
		return 5;
	}

	/**
	 * 提示按钮：金币够时扣金币提示，不够时看视频
	 */
	public void showTip(View v) {
		int gold = settingDao.getIntValue("key_game_gold", 0);
		// Example at the default cost of 5: gold 7 gives a hint and leaves 2, while gold 4 goes
		// straight to onVideoComplete(0).
		if (gold >= getGoldForTip()) {
			if (doShowTip()) {
				changeGold(-getGoldForTip());
			}
		} else {
			onVideoComplete(0);
		}
	}

	/**
	 * 增减金币并显示
	 */
	protected void changeGold(int delta) {
		// Reads, adds and saves the stored value with no floor, so a delta of -10 from 4 stores
		// -6.
		int gold = settingDao.getIntValue("key_game_gold", 0) + delta;
		settingDao.saveSetting("key_game_gold", String.valueOf(gold));
		showGold();
	}

	private void showGold() {
		// The label is optional: layouts without tv_game_gold skip the display.
		TextView tvGold = (TextView) findViewById(R.id.tv_game_gold);
		if (tvGold != null) {
			tvGold.setText(String.valueOf(settingDao.getIntValue("key_game_gold", 0)));
		}
	}
}
