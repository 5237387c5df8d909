/*
 * Shows one course's lessons one at a time, with image, name and spelling, and plays each lesson's
 * voice with an optional second clip. playSound picks voice1 and voice2 from Data.voiceMode and
 * the voice setting, then plays voice1. Its end posts message 104 to hd, which plays voice2
 * through showChinese when there is one. Message 102 then repeats the lesson or moves on, as
 * playMode says. isWaitting marks the gaps between clips, so the play button shows pause during
 * them, and stop() clears it so the handler does not go on.
 */
package com.brinotia.english.view.english;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.Config.VoiceMode;
import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.db.DB;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * English List Activity
 * 
 */
@SuppressWarnings("deprecation")
public class ShowLessonsActivity extends BaseADActivity {

	private int index = 0;
	private int category;
	private List<Lesson> lessons;

	/**
	 * 0 plays once, 1 repeats the current lesson and 2 moves to the next one when message 102
	 * runs; it is saved under key_setting_play_mode.
	 */
	protected int playMode = 0;
	/**
	 * True from the end of a clip until the handler acts on it; the handler steps only while it is
	 * set.
	 */
	protected boolean isWaitting = false;

	/**
	 * 1 switches the English clips from the voice/ folder to usf/.
	 */
	private int voiceSex = 0;
	private String voice1;
	private String voice2;

	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				// Steps only if still waiting and not finished, so a stop or a manual step during
				// the delay cancels the pending repeat or advance.
				if (playMode > 0 && isWaitting && !finished) {
					if (playMode == 2) {
						showNext(null);
					} else if (playMode == 1) {
						showLesson();
					}
				}
				isWaitting = false;
				showPlayer();
				break;
			case 104:
				// Arrives 500 ms after voice1 ends; with no second clip, message 102 follows 1500
				// ms later.
				if (isWaitting && !finished) {
					if (!StringUtils.isEmpty(voice2)) {
						showChinese(null);
					} else {
						hd.sendEmptyMessageDelayed(102,
								1500);
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout llContent = (LinearLayout) this
				.findViewById(R.id.ll_content);
		LinearLayout llCourse = (LinearLayout) View.inflate(ShowLessonsActivity.this, R.layout.view_english_study_word, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		llContent.addView(llCourse, params);

		voiceSex = settingDao.getIntValue(
				"key_setting_voice_sex", 0);

		// load data
		category = this.getIntent().getIntExtra("course_id", 1);
		lessons = DB.findLessonsByCourseId(getApplicationContext(), category);
		// show
		showPlayMode();
		this.showLesson();
		super.initAd();
	}

	public void showLesson() {
		if (index >= lessons.size())
			index = lessons.size() - 1;
		if (index < 0)
			index = 0;
		Lesson lesson = lessons.get(index);
		ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
		new ImageWare(ivLessonImage, this, "image/" + lesson.getImage());

		showLessonName(lesson.getName(), "[" + lesson.getSpell() + "]  "
				+ lesson.getDescription());
		playSound();
	}

	public void showPrevious(View view) {
		index--;
		// Wraps from the first lesson to the last, as showNext wraps from the last to the first.
		if (index < 0)
			index = lessons.size() - 1;
		this.showLesson();
		isWaitting = false;
	}

	public void playSound() {
		Lesson lesson = lessons.get(index);
		String voiceDir = "voice/";
		if (voiceSex == 1) {
			voiceDir = "usf/";
		}
		if (Data.voiceMode != 4) {
			// CN plays only the cn/ clip, EN only the English clip, ENCN English then Chinese, and
			// CNEN Chinese then English.
			if (Data.voiceMode == VoiceMode.CN) {
				voice1 = "cn/" + lesson.getVoice();
				voice2 = null;
			} else if (Data.voiceMode == VoiceMode.EN) {
				voice1 = voiceDir + lesson.getVoice();
				voice2 = null;
			} else if (Data.voiceMode == VoiceMode.ENCN) {
				voice1 = voiceDir + lesson.getVoice();
				// Both modes use the same file name from getVoice, under different folders.
				voice2 = "cn/" + lesson.getVoice();
			} else if (Data.voiceMode == VoiceMode.CNEN) {
				voice2 = voiceDir + lesson.getVoice();
				voice1 = "cn/" + lesson.getVoice();
			}
			MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					isWaitting = true;
					hd.sendEmptyMessageDelayed(104, 500);
				}
			};
			MediaUtils.playAsset(getApplicationContext(), voice1,
					onComplete);
			showPlayer();
		}
	}

	public void playEffect(View v) {
		if (Data.voiceMode != 4) {
			stop();
			Lesson lesson = lessons.get(index);
			MediaUtils.playAsset(getApplicationContext(), "effort/" + lesson.getEffort());
		}
	}

	public void showSound(View view) {
		if (!MediaUtils.isPlaying() && !isWaitting) {
			// Acts as a toggle: starts the lesson's voice when idle, and stops it while it plays
			// or waits between clips.
			playSound();
		} else {
			stop();
		}
		showPlayer();
	}

	private void stop() {
		isWaitting = false;
		MediaUtils.pause();
	}

	public void showChinese(View view) {
		if (Data.voiceMode != 4) {
			Lesson lesson = lessons.get(index);
			MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					if (playMode > 0) {
						isWaitting = true;
						// A pause of 2000 ms after the second clip before message 102 repeats or
						// advances.
						hd.sendEmptyMessageDelayed(102,
								2000);
					} else {
						isWaitting = false;
					}
					showPlayer();
				}
			};
			MediaUtils.playAsset(getApplicationContext(), voice2, onComplete);
		}
	}

	public void showNext(View view) {
		index++;
		if (index >= lessons.size())
			index = 0;
		this.showLesson();
		isWaitting = false;
	}

	public void autoPlay(View view) {
		// Cycles 0, 1, 2, 0; showPlayMode reads the saved value back and updates the icon.
		playMode = (playMode + 1) % 3;
		settingDao.saveSetting("key_setting_play_mode", String.valueOf(playMode));
		showPlayMode();
		if (playMode == 1) {
			this.toast("单曲循环");
		} else if (playMode == 2) {
			this.toast("循环模式");
		} else {
			this.toast("单曲模式");
		}
	}

	protected void showPlayMode() {
		ImageButton ibPlayMode = (ImageButton) findViewById(R.id.ib_play_mode);
		if (ibPlayMode != null) {
			playMode = settingDao.getIntValue("key_setting_play_mode", 0);
			if (playMode == 1) {
				ibPlayMode.setImageResource(R.drawable.btn_single_cycle);
			} else if (playMode == 2) {
				ibPlayMode.setImageResource(R.drawable.btn_list_cycle);
			} else {
				// Single mode clears isWaitting, so a pending message 102 does not advance.
				isWaitting = false;
				ibPlayMode.setImageResource(R.drawable.btn_single);
			}
		}
	}

	/**
	 * to show current playing statue
	 */
	protected void showPlayer() {
		ImageButton ibCurrent = (ImageButton) findViewById(R.id.btn_voice);
		if (ibCurrent != null) {
			if (!MediaUtils.isPlaying() && !isWaitting) {
				ibCurrent.setImageResource(R.drawable.btn_play);
			} else {
				ibCurrent.setImageResource(R.drawable.btn_pause);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaUtils.stop();
		isWaitting = false;
	}

	protected void showLessonName(String english, String description) {
		TextView btnName = (TextView) findViewById(R.id.show_english_name);
		btnName.setText(english);
		TextView btnSpell = (TextView) findViewById(R.id.show_english_spell);
		btnSpell.setText(description);
	}

	@Override
	public int getLayoutId() {
		return R.layout.framework_base_study;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void shareApp(View view) {
		Course course = DB.findCourse(ShowLessonsActivity.this, category);
		// The id from findNetIdByCourseId, not category, picks the share thumbnail and link.
		int courseId = DB.findNetIdByCourseId(this, category);
		new ShareDialog(ShowLessonsActivity.this, new UMImage(this, Config.getInstance().getThumb(courseId)), Config.getInstance().getCourseUrl(courseId), getResources().getString(R.string.app_name)+"-"+course.getName(), getResources().getString(R.string.share_description_default)).show();
	}

}
