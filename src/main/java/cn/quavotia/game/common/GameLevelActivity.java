/*
 * Drives a paged level grid. onCreate lets the subclass build levels for the current page before
 * the adapter exists, then binds the adapter and the click handler to the grid. The paging buttons
 * and onResume change only page and call initData again.
 */
package cn.quavotia.game.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinotia.english.R;

import java.util.List;

/**
 * 关卡选择：一页关卡的网格与上一页/下一页按钮。子类在 initData() 中按 page 生成 levels，
 * getCurLevelId() 给出当前解锁的关卡，点击关卡由子类处理。
 */
public abstract class GameLevelActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {
	protected List<LevelDto> levels;
	protected int page = 0;
	protected GameAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before adapter is set, so the first call to initData sees adapter as null.
		initData();
		adapter = new GameAdapter(this, levels, getCurLevelId());
		GridView gridView = (GridView) findViewById(R.id.select_level);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_activity_level;
	}

	/**
	 * 当前解锁的关卡
	 */
	protected abstract int getCurLevelId();

	/**
	 * 生成第 page 页的关卡
	 */
	protected abstract void initData();

	/**
	 * 把 page 限制在有效的页码内
	 */
	protected abstract void checkPage();

	/**
	 * 关卡是否来自网络；本地关卡在回到本页时重新生成，以显示新开启的关卡
	 */
	protected abstract boolean isOnlineData();

	public void showPrevious(View v) {
		// page changes by one with no bound here, so 0 becomes -1; limiting the range is
		// checkPage's job.
		page--;
		initData();
	}

	public void showNext(View v) {
		page++;
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is set in onCreate, so local levels are rebuilt on the first resume as well, not
		// only on return.
		if (adapter != null && !isOnlineData()) {
			initData();
		}
	}
}
