/*
 * Level picker for the spelling game. It pages through `MAX_LEVEL` levels, 16 at a time, and
 * unlocks ids up to the saved "key_setting_level". Tapping an unlocked level opens
 * `ChallengeGameSpellActivity` with grade id + 1. Returning to this screen re-reads the saved
 * level so a newly unlocked one shows.
 */
package com.brinotia.english.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;
import com.brinotia.english.adapter.SpellGameLevelAdapter;
import com.brinotia.english.model.Level;

import java.util.ArrayList;
import java.util.List;

public class ChallengeGameSpellListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<Level> levels = new ArrayList<>();
	private SpellGameLevelAdapter adapter;
	private SettingDao settingDao;
	/**
	 * Level ids run from 0 to 564.
	 */
	private int MAX_LEVEL = 565;
	private int PAGE_SIZE = 16;
	private int page = 0;
	private int level = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingDao = SettingDao.getInstance(getApplicationContext());
		level = settingDao.getIntValue("key_setting_level", 0);
		// Opens on the page holding the highest unlocked id; for example, level 40 opens page 2,
		// which covers ids 32–47.
		page = level / PAGE_SIZE;
		showLesson();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_level;
	}

	private void showLesson() {
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btn_previous);
		if (page > 0) {
			btnPrevious.setVisibility(View.VISIBLE);
		} else {
			btnPrevious.setVisibility(View.INVISIBLE);
		}
		ImageButton btnNext = (ImageButton) findViewById(R.id.btn_next);
		// The last page index is 565 / 16 = 35; it holds ids 560–564, only 5 entries.
		if (page < MAX_LEVEL / PAGE_SIZE) {
			btnNext.setVisibility(View.VISIBLE);
		} else {
			btnNext.setVisibility(View.INVISIBLE);
		}
		levels.clear();
		int startLevel = page * PAGE_SIZE;
		// Clamps the final page so no id reaches `MAX_LEVEL`.
		int endLevel = Math.min(PAGE_SIZE + startLevel, MAX_LEVEL);
		for (int i = startLevel; i < endLevel; i++) {
			Level lv = new Level();
			lv.setId(i);
			levels.add(lv);
		}

		GridView lvLesson = (GridView) findViewById(R.id.select_level);
		// A new adapter is built for each page with the current unlocked level.
		adapter = new SpellGameLevelAdapter(this, levels, level);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Level grade = levels.get(position);
		// Ids above the saved level are locked, so ids 0 through `level` can be played.
		if (grade.getId() > level) {
			toast("关卡尚未开启");
		} else {
			Intent intent = new Intent(this, ChallengeGameSpellActivity.class);
			// Only the grade is sent, so the game uses its default unit of 1.
			intent.putExtra("key_current_grade", grade.getId() + 1);
			startActivity(intent);
		}
	}

	public void showPrevious(View view) {
		// The page bounds are kept only by `showLesson` hiding the previous and next buttons at
		// each end.
		page -= 1;
		showLesson();
	}

	public void showNext(View view) {
		page += 1;
		showLesson();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up a level raised by a finished game. The page and the level list are left as they
		// were; only the adapter is redrawn.
		if (adapter != null) {
			level = settingDao.getIntValue("key_setting_level", 0);
			adapter.setLevel(level);
			adapter.notifyDataSetChanged();
		}
	}
}
