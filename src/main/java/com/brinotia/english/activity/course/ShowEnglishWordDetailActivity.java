/*
 * Shows the words passed in the intent as a swipeable pager, plays the audio of whichever word
 * becomes current, and keeps the play-mode and play/pause icons in step with the saved setting and
 * the player. Every page change goes through showLesson, which either moves the pager or plays the
 * word. When a word finishes playing, message 102 is queued, and handleMsg uses the saved play
 * mode to advance, replay or stop. Previous and next wrap around the ends of the list.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.dialog.QuavotiaPlayModeDialog;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordDetailAdapter;
import com.brinotia.english.model.EnglishWord;

import java.util.List;

public class ShowEnglishWordDetailActivity extends BaseADActivity {
	private ViewPager mViewPager;
	private EnglishWordDetailAdapter mCardAdapter;
	private List<EnglishWord> lessons;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
		// initCourse iterates this list, so the intent must carry it under param_1_; param_2_ is
		// the page to open on.
		lessons = (List<EnglishWord>) getIntent().getSerializableExtra("param_1_");
		index = getIntent().getIntExtra("param_2_", 0);
		// Runs before the pager exists so the icons already show the saved mode and player state
		// when the screen first appears.
		showPlayer();
		initCourse();
		super.initAd();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_study_word;
	}

	private void initCourse() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mCardAdapter = new EnglishWordDetailAdapter();
		for (EnglishWord item : lessons) {
			mCardAdapter.addCardItem(item);
		}
		mViewPager.setAdapter(mCardAdapter);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// on every swipe.
		mViewPager.setOffscreenPageLimit(3);
		// 监听ViewPager页面切换
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showLesson(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// If index is 0 and the pager already sits on page 0, this plays at once; for index 3 it
		// moves the pager, and the resulting onPageSelected(3) plays word 3.
		showLesson(index);
	}

	private void showLesson(int position) {
		// Moving to a different page fires onPageSelected, which calls back into this method with
		// the page already current; that call plays the word.
		if (mViewPager.getCurrentItem() != position) {
			mViewPager.setCurrentItem(position);
			return;
		}
		playWord();
		showPlayer();
	}

	public void showPrevious(View view) {
		if (mViewPager == null) {
			return;
		}
		// Wraps from the first word to the last: with 5 words, position 0 gives -1, which becomes
		// 4.
		int position = mViewPager.getCurrentItem() - 1;
		if (position < 0) {
			position = lessons.size() - 1;
		}
		showLesson(position);
	}

	public void showNext(View view) {
		if (mViewPager == null) {
			return;
		}
		// Wraps from the last word to the first: with 5 words, position 4 gives 5, which is not
		// below 5, so it becomes 0.
		int position = mViewPager.getCurrentItem() + 1;
		if (position >= lessons.size()) {
			position = 0;
		}
		showLesson(position);
	}

	public void autoPlay(View view) {
		// The chosen text is ignored; the callback only redraws the icons, and showPlayer rereads
		// the mode from settings.
		new QuavotiaPlayModeDialog(ShowEnglishWordDetailActivity.this, text -> {
			showPlayer();
		}).show();
	}

	protected void showPlayer() {
		ImageButton ib_mode = (ImageButton) findViewById(R.id.ib_play_mode);
		// Mode 1 shows the loop icon, 2 the list icon, and any other value (including the default
		// 0) the single icon; handleMsg branches on the same values.
		int value = settingDao.getIntValue("key_setting_play_mode", 0);
		if (ib_mode != null) {
			if (value == 1) {
				ib_mode.setImageResource(R.drawable.quavotia_icon_loop);
			} else if (value == 2) {
				ib_mode.setImageResource(R.drawable.quavotia_icon_list);
			} else {
				ib_mode.setImageResource(R.drawable.quavotia_icon_single);
			}
		}

		ImageButton btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		if (btn_voice != null) {
			if (player.isPlaying()) {
				btn_voice.setImageResource(R.drawable.quavotia_icon_pause);
			} else {
				btn_voice.setImageResource(R.drawable.quavotia_icon_play);
			}
		}
	}

	private void playWord() {
		if (mViewPager == null) {
			return;
		}
		int currentItem = mViewPager.getCurrentItem();
		// The adapter was filled from this same list in the same order, so the pager position
		// indexes it directly.
		EnglishWord item = lessons.get(currentItem);
		// Drops a queued completion from the word that was playing before, so it cannot advance or
		// replay after the user has picked a different word.
		hd.removeMessages(102);
		// The audio file name is built from the word via StringUtils.getAsKey plus ".mp3".
		PlayingMusic pm = new PlayingMusic(3, StringUtils.getAsKey(item.getWord()) + ".mp3", 1500);
		player.play(pm, onComplete);
	}

	public void showSound(View view) {
		// 如果正在播放那么停止播放
		if (player.isPlaying()) {
			player.stop();
		} else {
			playWord();
		}
		showPlayer();
	}

	/**
	 * onStart and onStop touch views, so they hop to the UI thread; onCompleted only queues
	 * message 102 and leaves the reaction to handleMsg.
	 */
	MediaListener onComplete = new MediaListener() {
		@Override
		public void onStart() {
			runOnUiThread(() -> {
				showPlayer();
			});
		}

		@Override
		public void onStop() {
			runOnUiThread(() -> {
				showPlayer();
			});
		}

		@Override
		public void onCompleted() {
			hd.removeMessages(102);
			hd.sendEmptyMessage(102);
		}
	};

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		if (msg.what == 102) {
			int currentItem = mViewPager.getCurrentItem();
			int value = settingDao.getIntValue("key_setting_play_mode", 0);
			// Mode 2 moves to the next word, wrapping to the first, and the page change plays it;
			// mode 1 plays the current word again; any other mode does nothing, so playback stops
			// after one word.
			if (value == 2) {
				showNext(null);
			} else if (value == 1) {
				playWord();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		// Clears every queued message so a pending 102 cannot reach the pager after the activity
		// is gone.
		hd.removeCallbacksAndMessages(null);
	}

	public void showQuiz(View view) {
		// 强行停止播放
		startActivity(new Intent(this, EnglishCourseWordQuizActivity.class));
		player.stop();
	}
}
