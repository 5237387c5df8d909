/*
 * Base study screen: prepare inflates the subclass content layout into ll_content, and the
 * playback buttons go through showSound, showNext, showPrevious, playEffect and autoPlay. The play
 * mode cycles through 0 single, 1 single-cycle and 2 list-cycle and is kept in settings. In a
 * cycling mode, a finished clip sets isWaitting and posts 102 on shd 1.5 s later, and showNextPage
 * then replays or advances. showPlayer redraws the mode and play/pause icons from playMode, the
 * player state and isWaitting, and voice mode 4 silences both audio methods.
 */
package com.brinotia.english.view.resource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.WriteDialog;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.activity.setting.PaymentActivity;

public abstract class BaseStudyActivity extends BaseDownloadActivity {
	protected int index = 0;
	protected String writeText;
	protected int playMode = 0;
	protected boolean isWaitting = false;

	@Override
	protected void prepare() {
		// Course and lessons are read again because a download may have replaced them since
		// initCourse ran.
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		LinearLayout llContent = (LinearLayout) this.findViewById(R.id.ll_content);
		LinearLayout llCourse = (LinearLayout) View.inflate(this, this.getContentLayout(), null);// 定义要填充到本组件中的模板
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llContent.removeAllViews();
		llContent.addView(llCourse, params);
	}

	protected int getContentLayout() {
		return R.layout.view_english_study_word;
	}

	public void playSound() {
		if(Data.voiceMode ==4){
			return;
		}
		if (lesson != null) {
			MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// In a cycling mode the wait flag keeps the pause icon showing until the
					// delayed 102 replays or advances.
					if (playMode > 0) {
						isWaitting = true;
						shd.sendEmptyMessageDelayed(102, 1500);
					}
					showPlayer();
				}
			};
			MediaUtils.playStorage(this, lesson.getVoice(), onComplete);
			// playerInited lets showSound resume the loaded clip instead of starting it again.
			playerInited = true;
			showPlayer();
		}
	}

	protected void showPlayer() {
		ImageButton ibPlayMode = (ImageButton) findViewById(R.id.ib_play_mode);
		// Layouts without these buttons make the redraw do nothing.
		if (ibPlayMode == null) {
			return;
		}
		ImageButton ibCurrent = (ImageButton) findViewById(R.id.btn_voice);
		if (ibCurrent == null) {
			return;
		}
		if (playMode == 1) {
			ibPlayMode.setImageResource(R.drawable.btn_single_cycle);
		} else if (playMode == 2) {
			ibPlayMode.setImageResource(R.drawable.btn_list_cycle);
		} else {
			// Mode 0 never auto-repeats, so any pending wait is cancelled here.
			isWaitting = false;
			ibPlayMode.setImageResource(R.drawable.btn_single);
		}
		if (MediaUtils.isPlaying() || isWaitting) {
			ibCurrent.setImageResource(R.drawable.btn_pause);
		} else {
			ibCurrent.setImageResource(R.drawable.btn_play);
		}
	}

	public void playEffect() {
		if(Data.voiceMode ==4){
			return;
		}
		if (lesson != null) {
			MediaUtils.playStorage(this, lesson.getEffort());
		}
	}

	public void showNext(View view) {
		index++;
		// Wraps around: with 3 lessons, index 2 becomes 3 and then 0.
		if (index >= data.size()) {
			index = 0;
		}
		showLesson();
		// Clearing the flag makes a 102 still pending from the previous lesson do nothing.
		isWaitting = false;
	}

	public void showPrevious(View view) {
		index--;
		if (index < 0) {
			index = data.size() - 1;
		}
		showLesson();
		isWaitting = false;
	}

	public void showSound(View view) {
		// Order matters: pause a playing clip, else cancel a pending repeat, else resume a loaded
		// clip, else start playback.
		if (MediaUtils.isPlaying()) {
			isWaitting = false;
			MediaUtils.pause();
		} else if (isWaitting) {
			isWaitting = false;
		} else if (playerInited) {
			MediaUtils.resume();
		} else {
			playSound();
		}
		showPlayer();
	}

	public void playEffect(View v) {
		playEffect();
		// After the effect clip, the next showSound calls playSound rather than resume.
		playerInited = false;
		showPlayer();
	}

	public void autoPlay(View view) {
		// Cycles 0 → 1 → 2 → 0 and saves the value as a string.
		playMode = (playMode + 1) % 3;
		settingDao.saveSetting("key_setting_play_mode",
				String.valueOf(playMode));
		if (playMode == 1) {
			toast("单曲循环");
		} else if (playMode == 2) {
			toast("循环模式");
		} else {
			toast("单曲模式");
		}
		showPlayer();
	}

	public void showWrite(View view) {
		writeText = ((TextView) view).getText().toString();
		WriteDialog wd = new WriteDialog(this, writeText,
				(LinearLayout) findViewById(R.id.ll_dialog));
		wd.show();
	}

	@Override
	public void showPayment(View view) {
		Intent intent = new Intent(this, PaymentActivity.class);
		this.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.framework_base_study;
	}

	public String getTitleString() {
		return lesson == null ? "" : lesson.getName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops audio and drops any pending auto-advance so it cannot fire on a destroyed screen.
		MediaUtils.stop();
		this.isWaitting = false;
		shd.removeCallbacksAndMessages(null);
	}

	public Handler shd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				// Both conditions are checked again because the user may change mode or cancel the
				// wait during the 1.5 s delay.
				if (playMode > 0 && isWaitting) {
					showNextPage();
					isWaitting = false;
				}
				break;
			}
		}
	};

	protected void showNextPage() {
		if (playMode == 2) {
			showNext(null);
		} else if (playMode == 1) {
			showLesson();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		playMode = settingDao
				.getIntValue("key_setting_play_mode",
						0);
		showPlayer();
		initAd();
	}
}
