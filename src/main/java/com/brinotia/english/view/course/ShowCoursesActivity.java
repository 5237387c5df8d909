/*
 * Shows the words of one grade and unit one at a time (unit, name, spelling, description and a
 * highlighted sample sentence) and plays each word aloud. onCreate reads grade and unit from the
 * intent, loads the word list, restores the saved play mode and shows the word at index.
 * showLesson calls playWord, which tries a stored mp3 named after the word and falls back to
 * text-to-speech once onInit has set ttsSupported. When the mp3 finishes, onComplete posts message
 * 102 to hd after 1.5 seconds, and hd repeats or advances according to playMode, with isWaitting
 * marking that gap. A background thread fetches voice data for the grade and, if its version is
 * newer than the stored one, starts a download that answers hd with message 1.
 */
package com.brinotia.english.view.course;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.db.DB;
import com.brinotia.english.model.EnglishVoice;
import com.brinotia.english.model.Word;
import com.brinotia.english.utils.EnglishDownloader;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own TextToSpeech init listener, so the engine created in initVoice reports back
 * through onInit.
 */
public class ShowCoursesActivity extends BaseADActivity implements TextToSpeech.OnInitListener {
	
    /**
     * 播放模式。0为单次播放，1为单曲循环，2为列表循环。
     */
    protected int playMode = 0;
    /**
     * 等待播放下一个
     */
    protected boolean isWaitting = false;
	// 当前年级
	private int grade;
	// 当前单元
	private int unit;
	// 课程列表
	private List<Word> lessons;
	// 设置数据库操作对象
	private SettingDao settingDao;
	// 索引
	private int index = 0;
	
	/**
	 * Created only when the layout has a voice button; playWord and showSampleVoice use it only
	 * after ttsSupported has become true.
	 */
	private TextToSpeech mSpeech;
	/**
	 * Becomes true only in onInit, after US English is accepted. initVoice reads it right after
	 * creating mSpeech, when the asynchronous init has normally not reported yet, so the button's
	 * visibility there rests mainly on the stored voice version.
	 */
	private boolean ttsSupported = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示课程的组件
		LinearLayout llCourse = (LinearLayout)View.inflate(this, R.layout.view_course_study_word, null);
		// The inflated word layout fills ll_content, which belongs to the base layout returned by
		// getLayoutId.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rlContent = (LinearLayout) findViewById(R.id.ll_content);
		rlContent.addView(llCourse, params);
		// 当前选择的年级
		grade = getIntent().getIntExtra("key_current_grade", 1);
		// 当前选择的单元
		unit=getIntent().getIntExtra("key_current_unit", 1);
		settingDao = new SettingDao(this);
		// 读取课程
		lessons = DB.findWordsByGrade(getApplicationContext(), grade, unit);
		// Loads playMode from settings before the first word plays, so auto-play after that word
		// already follows the saved mode.
		showPlayMode();
		showLesson();
		
		// Runs after showLesson, so the first playWord call does not touch mSpeech: it is still
		// null and ttsSupported is false.
		initVoice();
		
		super.initAd();
	}
	
	private void initVoice() {
    	ImageButton ibVoice = (ImageButton)findViewById(R.id.btn_voice);
    	if(ibVoice != null) {
    		
    		mSpeech = new TextToSpeech(this, this);
    		
            // 查询目前的版本
            final int curVoice = settingDao.getIntValue("english_voice_" + grade, 0);
            // Hidden only when no voice version is stored and speech is not ready yet; onInit or
            // updateVoice can show it later.
            if(curVoice <= 0 && !ttsSupported) {
            	ibVoice.setVisibility(View.INVISIBLE);
            } else {
            	ibVoice.setVisibility(View.VISIBLE);
            }
            
            // The network request runs off the main thread, and its result reaches the UI only
            // through hd.
            new Thread() {
				@Override
				public void run() {
					// 读取web service资源
					String voiceInfo = "";
					try {
						voiceInfo = HttpUtils.httpGet("http://media.example/english/voice/" + grade);
					} catch (IOException e) {
						e.printStackTrace();
					} catch(Exception e) {
					    e.printStackTrace();
					}
					// 解析语音数据
					if(!StringUtils.isEmpty(voiceInfo) && voiceInfo.startsWith("{")) {
						try {
							EnglishVoice voiceData = Constant.gson.fromJson(voiceInfo, EnglishVoice.class);
							// Example: with stored version 2, a server version of 3 starts a
							// download, while 2 or lower does nothing.
							if(voiceData.getVersion() > curVoice) {
								// 下载文件
								EnglishDownloader.start(ShowCoursesActivity.this, voiceData.getData(), voiceData.getId(), voiceData.getVersion(), hd);
							}
						} catch (JsonParseException e) {
						}
					}
				}
	    	}.start();
    	}
	}
    
    /**
     * 显示播放模式
     */
    protected void showPlayMode() {
    	// Reloads playMode from settings each time, so after autoPlay saves a mode this reads the
    	// same value back and sets the matching icon.
    	ImageButton ibPlayMode = (ImageButton)findViewById(R.id.ib_play_mode);
    	if(ibPlayMode != null) {
    		// 播放模式
    		playMode = settingDao.getIntValue("key_setting_play_mode", 0);
    		if(playMode == 1) {
    			ibPlayMode.setImageResource(R.drawable.btn_single_cycle);
    		} else if(playMode == 2) {
    			ibPlayMode.setImageResource(R.drawable.btn_list_cycle);
    		} else {
    			ibPlayMode.setImageResource(R.drawable.btn_single);
    		}
    	}
    }

    /**
     * 循环模式
     * @param view
     */
    public void autoPlay(View view) {
		// Cycles 0, 1, 2 and back to 0; for example, mode 2 gives (2 + 1) % 3 = 0, single play.
		playMode = (playMode + 1) % 3;
		// Saved as a string and read back as an int by showPlayMode on the next line.
		settingDao.saveSetting("key_setting_play_mode", String.valueOf(playMode));
		showPlayMode();
		if(playMode == 1) {
			toast("单曲循环");
		} else if(playMode == 2) {
			toast("循环模式");
		} else {
			toast("单曲模式");
		}
    }
  
	final MediaPlayer.OnCompletionListener onComplete = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Marks the 1.5 second gap, so showPlayer shows the pause icon and hd's case 102 knows
			// the message came from a finished track.
			isWaitting = true;
			hd.sendEmptyMessageDelayed(102, 1500);
		}
	};

    /**
     * 自动播放
     */
    public Handler hd = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1:
    				// Download result: arg2 is passed on to updateVoice as the new voice version.
    				updateVoice(msg.arg2);
    				break;
    			case 102:
    				// Mode 0 never auto-plays; mode 2 moves to the next word, wrapping at the end,
    				// and mode 1 replays the current word.
    				if (playMode > 0 && isWaitting) {
    					// 自动播放
    					if (playMode == 2) {
    						showNext(null);
    					} else if (playMode == 1) {
    						showLesson();
    					}
    				}
    				// Cleared after any auto-play, so showPlayer shows the play icon unless new
    				// audio is already playing.
    				isWaitting = false;
    				// 显示控制按钮
    				showPlayer();
    				break;
    		}
    	};
    };
    
    private void updateVoice(int version) {
    	// Persisting the version means the next initVoice only downloads when the server offers
    	// something newer; a version of 0 hides the button.
    	settingDao.saveSetting("english_voice_" + grade, String.valueOf(version));
    	ImageButton ibVoice = (ImageButton)findViewById(R.id.btn_voice);
    	if(ibVoice != null) {
    		if(version > 0) {
    			ibVoice.setVisibility(View.VISIBLE);
    		} else {
    			ibVoice.setVisibility(View.INVISIBLE);
    		}
    		// 播放声音
    		playWord();
    	}
    }

	/**
	 * 显示课程
	 */
	public void showLesson() {
		// Clamps index into 0 to size - 1; with 5 words, index 7 becomes 4.
		if (index >= lessons.size()) {
			index = lessons.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		// 课程
		Word lesson = lessons.get(index);
		// 单元
		TextView tvCourseUnit = (TextView) findViewById(R.id.tv_course_unit);
		// 名称
		TextView tvCourseName = (TextView) findViewById(R.id.tv_course_name);
		// 拼读
		TextView tvCourseSpell = (TextView) findViewById(R.id.tv_course_spell);
		// 描述
		TextView tvCourseDescription = (TextView) findViewById(R.id.tv_course_description);
		// 样例
		TextView tvCourseSample = (TextView) findViewById(R.id.tv_course_sample);

		// 单元
		tvCourseUnit.setText("Unit " + lesson.getUnit());
		// 名称
		tvCourseName.setText(lesson.getName());
		// 拼读
		tvCourseSpell.setText(lesson.getSpell());
		// 描述
		tvCourseDescription.setText(lesson.getDescription());
		// 样例
		tvCourseSample.setText(Html.fromHtml(lesson.getSentence().replaceAll("##", "<br />").replaceAll("\\[", "<font color=\"#FF0000\"><b>").replaceAll("\\]", "</b></font>")));
		// Header shows a 1-based position; index 0 of 12 words reads "1/12".
		super.setHeaderText(String.valueOf(index + 1) + "/" + String.valueOf(lessons.size()));
		playWord();
		showPlayer();
	}

	/**
	 * 上一页
	 * 
	 * @param view
	 */
	public void showPrevious(View view) {
		// Stepping back from the first word wraps to the last.
		index--;
		if (index < 0) {
            index = lessons.size() - 1;
        }
		showLesson();
	}
 
    /**
     * 显示播放、暂停按钮
     */
    protected void showPlayer() {
    	// 当前按钮
    	ImageButton ibCurrent = (ImageButton)findViewById(R.id.btn_voice);
    	if(ibCurrent != null) {
    		// 是否正在播放
        	if(MediaUtils.isPlaying() || isWaitting) {
        		// Pause icon both while audio plays and while waiting out the gap before
        		// auto-play.
        		ibCurrent.setImageResource(R.drawable.btn_pause);
        	} else {
        		ibCurrent.setImageResource(R.drawable.btn_play);
        	}
    	}
    }

	/**
	 * 下一页
	 * 
	 * @param view
	 */
	public void showNext(View view) {
		// Stepping past the last word wraps to the first.
		index++;
		if (index >= lessons.size()) {
            index = 0;
        }
		showLesson();
	}
	
	/**
     * 挑战模式
     * @param view
     */
    public void showGame(View view) {
        Intent intent = new Intent(this, ChallengeGameSpellActivity.class);
    	intent.putExtra("key_current_grade", grade);
    	intent.putExtra("key_current_unit", unit);
    	startActivity(intent);
    }
    
    /**
     * 播放声音
     */
    private void playWord() {
    	Word lesson = lessons.get(index);
    	// The file name is the lowercased word; "Apple" looks for "apple.mp3". Passing onComplete
    	// here is what chains auto-play, so speech playback never triggers message 102.
    	boolean play = MediaUtils.playStorage(this, lesson.getName().toLowerCase() + ".mp3", onComplete);
		// Text-to-speech is used only when the stored file could not be played and the engine
		// accepted US English.
		if(!play && ttsSupported) {
			mSpeech.setPitch(1.1f);
			// Speech slightly higher and slower than default: pitch 1.1, rate 0.8.
			mSpeech.setSpeechRate(0.8f);
			// QUEUE_FLUSH drops any speech still pending, so rapid paging speaks only the newest
			// word.
			mSpeech.speak(lesson.getName(), TextToSpeech.QUEUE_FLUSH, null);
		}
    }
    
    /**
     * 播放声音
     * @param view
     */
    public void showSound(View view) {
		playWord();
    }
    
    /**
     * 音效：课本单词没有音效文件，不播放
     * @param view
     */
    public void playEffect(View view) {
    }
    
    /**
     * 播放例句声音
     * @param view
     */
    public void showSampleVoice(View view) {
    	// Needs the speech engine and is skipped when Data.voiceMode is 4.
    	if(ttsSupported && Data.voiceMode != 4) {
    		// 课程
    		Word lesson = lessons.get(index);
    		// 样例
    		String[] samples = lesson.getSentence().split("##");
    		if(samples != null && samples.length >= 2 && samples[0] != null) {
    			String englishSample = samples[0].replaceAll("\\[", "").replaceAll("\\]", "");
    			mSpeech.setPitch(1.1f);
    			mSpeech.speak(englishSample, TextToSpeech.QUEUE_FLUSH, null);
    		}
    	}
    }
	
	@Override
	public int getLayoutId() {
		return R.layout.framework_base_study;
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Stops audio and drops pending messages, so a queued 102 cannot page the words after the
		// screen is gone.
		MediaUtils.stop();
		isWaitting = false;
		hd.removeCallbacksAndMessages(null);
		if (mSpeech != null) {
			// Releases the speech engine bound in initVoice.
			mSpeech.shutdown();
		}
	}
    
	@Override
	public void onInit(int status) {
		if(status == TextToSpeech.SUCCESS) {
			int result = mSpeech.setLanguage(Locale.US);
			// Missing language data or an unsupported language leaves ttsSupported false, and
			// playWord then stays silent when no mp3 exists.
			if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				
			} else {
				// From now on playWord falls back to speech and both the word and sample voice
				// buttons are shown.
				ttsSupported = true;
				// 播放按钮可用，暂停
				ImageButton ibVoice = (ImageButton)findViewById(R.id.btn_voice);
		    	ibVoice.setVisibility(View.VISIBLE);
		    	// 样例声音按钮
				ImageButton ibSample = (ImageButton)findViewById(R.id.ib_sample_voice);
				ibSample.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
