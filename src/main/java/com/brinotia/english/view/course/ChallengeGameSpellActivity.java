/*
 * Spelling game for one grade and unit. Each word's sentence marks its answer in square brackets.
 * The answer's letters plus random filler letters become 24 shuffled buttons in four rows of six.
 * A tapped letter is hidden and appended to `answers`, and `refreshAnswer` redraws the sentence
 * with typed letters and blanks. When the typed text matches, a dialog moves to the next word;
 * after the last word it saves the unlocked level and score and closes. A worker thread checks for
 * a newer voice pack, and speech synthesis is used when no stored recording plays.
 */
package com.brinotia.english.view.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.EnglishVoice;
import com.brinotia.english.model.Word;
import com.brinotia.english.utils.EnglishDownloader;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChallengeGameSpellActivity extends BaseADActivity implements View.OnClickListener, TextToSpeech.OnInitListener {

	private TextToSpeech mSpeech;
	private SettingDao settingDao;
	/**
	 * Set only in `onInit` when US English is available; until then `playWord` can play only
	 * stored files.
	 */
	private boolean ttsSupported = false;

	private String sentence;
	private String correctAnswer;
	private List<String> options = new ArrayList<>();
	private List<Word> words = new ArrayList<>();
	private List<Button> optionButtons = new ArrayList<>();
	/**
	 * Letter buttons in the order they were tapped. Their joined text is the typed answer, and
	 * each stays invisible while it is in this list.
	 */
	private List<Button> answers = new ArrayList<>();
	private int index = 0;
	private int grade = 1;
	private int unit = 1;
	/**
	 * Tips for the whole unit, not per word: one fifth of the word count, rounded down. For
	 * example, 23 words give 4 tips.
	 */
	private int tipCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingDao = SettingDao.getInstance(getApplicationContext());
		grade = getIntent().getIntExtra("key_current_grade", 1);
		// `ChallengeGameSpellListActivity` sends only the grade, so when started from there the
		// unit is 1.
		unit = getIntent().getIntExtra("key_current_unit", 1);
		words = DB.findWordsByGrade(getApplicationContext(), grade, unit);
		tipCount = words.size() / 5;
		showLesson();
		initVoice();
		super.initAd();
	}

	private void initVoice() {
		mSpeech = new TextToSpeech(this, this);
		// 下载音频
		new Thread() {
			public void run() {
				// Stays empty on any network failure, which skips parsing below.
				String voiceInfo = "";
				try {
					voiceInfo = HttpUtils.httpGet("http://data.voice-host.example/english/voice/" + grade);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!StringUtils.isEmpty(voiceInfo)) {
					try {
						EnglishVoice voiceData = Constant.gson.fromJson(voiceInfo, EnglishVoice.class);
						int curVoice = settingDao.getIntValue("english_voice_" + grade, 0);
						// Downloads only when the server's version is newer than the one stored
						// under "english_voice_" plus the grade (default 0).
						if (voiceData != null && voiceData.getVersion() > curVoice) {
							EnglishDownloader.start(ChallengeGameSpellActivity.this, voiceData.getData(), voiceData.getId(), voiceData.getVersion(), null);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void showLesson() {
		// Guards an empty or failed word list and an index past the end; the screen shows an error
		// toast and closes.
		if (words == null || index < 0 || index >= words.size()) {
			toast("出现错误，请重新进入");
			finish();
		} else {
			answers.clear();
			options.clear();
			optionButtons.clear();

			setHeaderText((index + 1) + "/" + words.size());
			Word word = words.get(index);
			sentence = word.getSentence();
			// The answer is the part of the sentence written in [brackets]
			int start = sentence.indexOf("[");
			int end = sentence.indexOf("]");
			correctAnswer = sentence.substring(start + 1, end);
			// "##" becomes a line break, and the bracketed answer becomes red bold `<b>book</b>`,
			// which is the exact text `refreshAnswer` later replaces.
			sentence = sentence.replaceAll("##", "<br />");
			sentence = sentence.replaceAll("\\[", "<font color=\"#FF0000\"><b>");
			sentence = sentence.replaceAll("\\]", "</b></font>");
			char[] chars = correctAnswer.toCharArray();
			// Every letter of the answer becomes a button, repeats included, so "book" needs two
			// "o" buttons.
			for (char option : chars) {
				options.add(String.valueOf(option));
			}
			// Fill up to 24 letters with random lowercase ones
			while (options.size() < 24) {
				Random random = new Random();
				int data = Math.abs(random.nextInt()) % 26;
				char valueChar = (char) ('a' + data);
				options.add(String.valueOf(valueChar));
			}
			Collections.shuffle(options);

			LinearLayout llOptions1 = (LinearLayout) findViewById(R.id.ll_options1);
			if (llOptions1 != null) {
				llOptions1.removeAllViews();
			}
			LinearLayout llOptions2 = (LinearLayout) findViewById(R.id.ll_options2);
			if (llOptions2 != null) {
				llOptions2.removeAllViews();
			}
			LinearLayout llOptions3 = (LinearLayout) findViewById(R.id.ll_options3);
			if (llOptions3 != null) {
				llOptions3.removeAllViews();
			}
			LinearLayout llOptions4 = (LinearLayout) findViewById(R.id.ll_options4);
			if (llOptions4 != null) {
				llOptions4.removeAllViews();
			}

			int llWidth = QuavotiaUtils.getScreenWidth(this);
			// Screen width minus `dip2px(56)`, split into six cells, with text size a thirtieth of
			// it. For example, a width of 1080 with 168 from `dip2px` gives 152-pixel cells and
			// text size 30.
			int cellWidth = (llWidth - QuavotiaUtils.dip2px(getApplicationContext(), 56)) / 6;
			int fontWidth = (llWidth - QuavotiaUtils.dip2px(getApplicationContext(), 56)) / 30;
			int cellMargin = QuavotiaUtils.dip2px(getApplicationContext(), 1);
			for (int i = 0; i < options.size(); i++) {
				Button btnOption = new Button(this);
				btnOption.setBackgroundResource(R.drawable.btn_option);
				btnOption.setWidth(cellWidth);
				btnOption.setHeight(cellWidth);
				btnOption.setText(options.get(i));
				btnOption.setOnClickListener(this);
				btnOption.setTextSize(fontWidth);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, cellWidth);
				lp.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
				// Buttons 0–5 go to row 1, 6–11 to row 2, 12–17 to row 3, and the rest to row 4.
				if (i < 6) {
					llOptions1.addView(btnOption, lp);
				} else if (i < 12) {
					llOptions2.addView(btnOption, lp);
				} else if (i < 18) {
					llOptions3.addView(btnOption, lp);
				} else {
					llOptions4.addView(btnOption, lp);
				}
				// Kept in display order; `showTip` scans this list for the next needed letter.
				optionButtons.add(btnOption);
			}

			Button btnTip = (Button) findViewById(R.id.btn_game_spell_tip);
			if (btnTip != null) {
				btnTip.setText("提示(" + tipCount + ")");
			}
			// Draws the sentence with all blanks before any tap.
			refreshAnswer();
		}
	}

	private void refreshAnswer() {
		String value = "";
		for (Button btn : answers) {
			value += btn.getText().toString();
		}
		// Pads the typed text with underscores to the answer length; for example, typed "bo" for
		// "book" shows "bo__".
		for (int i = answers.size(); i < correctAnswer.length(); i++) {
			value += "_";
		}
		TextView tvCourseSample = (TextView) findViewById(R.id.tv_course_sample);

		// Works only because `showLesson` wrapped the exact answer in `<b>` tags.
		String sample = sentence.replace("<b>" + correctAnswer + "</b>", "<b>" + value + "</b>");
		tvCourseSample.setText(Html.fromHtml(sample));
		// Compares ignoring case, since the filler buttons are lowercase.
		if (value.equalsIgnoreCase(correctAnswer)) {
			showGameOver();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_game_spell;
	}

	public synchronized void showTip(View view) {
		if (correctAnswer == null || tipCount <= 0) {
			return;
		}
		if (answers == null) {
			answers = new ArrayList<>();
		}
		String value = "";
		for (Button btn : answers) {
			value += btn.getText().toString();
		}
		// Acts when the answer is still incomplete or the typed prefix is wrong. A full correct
		// answer has already ended the word in `refreshAnswer`.
		if (value.length() < correctAnswer.length() || !correctAnswer.startsWith(value)) {
			// A wrong prefix is cleared before giving the next letter
			if (!correctAnswer.startsWith(value)) {
				value = "";
				for (Button button : answers) {
					button.setVisibility(Button.VISIBLE);
				}
				answers.clear();
			}

			// The next correct letter, e.g. "o" after typed "bo" for "book". A tip is spent only
			// if a visible button with that exact text is found.
			String tip = correctAnswer.substring(value.length(), value.length() + 1);
			for (Button btn : optionButtons) {
				if (btn.getVisibility() == Button.VISIBLE && btn.getText().toString().equals(tip)) {
					// Goes through the normal tap path, so the hinted letter can complete the word
					// and open the dialog.
					onClick(btn);
					tipCount -= 1;
					Button btnTip = (Button) findViewById(R.id.btn_game_spell_tip);
					if (btnTip != null) {
						btnTip.setText("提示(" + tipCount + ")");
					}
					break;
				}
			}
		}
	}

	public void showDelete(View view) {
		if (answers != null && answers.size() > 0) {
			// Removes the most recently typed letter and shows its button again.
			Button btn = answers.get(answers.size() - 1);
			btn.setVisibility(Button.VISIBLE);
			answers.remove(btn);
			refreshAnswer();
			MediaUtils.playResource(getApplicationContext(), R.raw.click);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored once the answer is full length; the player must delete first.
		if (answers.size() < correctAnswer.length()) {
			Button btn = (Button) view;
			answers.add(btn);
			btn.setVisibility(Button.INVISIBLE);
			refreshAnswer();
			MediaUtils.playResource(getApplicationContext(), R.raw.click);
		}
	}

	private void playWord(Word word) {
		if (word != null && word.getName() != null) {
			// Tries a stored file named after the lowercased word, then falls back to speech only
			// when `ttsSupported` is set.
			boolean played = MediaUtils.playStorage(this, word.getName().toLowerCase() + ".mp3");
			if (!played && ttsSupported) {
				mSpeech.setPitch(1.1f);
				mSpeech.setSpeechRate((float) 0.8);
				mSpeech.speak(word.getName(), TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	public void showGameOver() {
		Word word = words.get(index);
		playWord(word);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(word.getName()).setMessage(word.getSpell() + " " + word.getDescription());
		// On the last word, the saved level is raised to this grade if it is higher. Finishing
		// grade 5 saves 5, which unlocks list id 5, the next grade.
		if (index >= words.size() - 1) {
			int curLv = settingDao.getIntValue("key_setting_level", 0);
			int openLv = grade;
			if (openLv > curLv) {
				settingDao.saveSetting("key_setting_level", String.valueOf(openLv));
			}
			builder.setTitle("你已完成本单元").setMessage(word.getName() + " " + word.getSpell() + " " + word.getDescription());
			// 处理分数
			ScoreDao scoreDao = ScoreDao.getInstance(this);
			// The score is the remaining tips but never below 1: 0 or 1 left gives 1, and 3 left
			// gives 3.
			scoreDao.saveOrUpdate(grade, tipCount > 1 ? tipCount : 1, unit);
			builder.setPositiveButton(getString(R.string.info_game_back), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
		} else {
			builder.setPositiveButton(getString(R.string.info_game_next_word), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showNext();
				}
			});
		}
		// Not cancelable, so the dialog's button is the only way on.
		builder.show();
	}

	private void showNext() {
		index += 1;
		showLesson();
	}

	private void showNextLevel() {
		index = 0;
		unit += 1;
		tipCount = words.size() / 5;
		words = DB.findWordsByGrade(getApplicationContext(), grade, unit);
		showLesson();
		initVoice();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Speech counts as supported only when US English data is present and the language is
			// supported.
			int result = mSpeech.setLanguage(Locale.US);
			if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
				ttsSupported = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech engine when the screen is destroyed.
		mSpeech.shutdown();
	}

}
