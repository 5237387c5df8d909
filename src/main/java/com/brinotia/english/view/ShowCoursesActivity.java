/*
 * Word-study screen: loads the words of one grade, chosen by the "category" intent extra, and
 * shows them one at a time, clamping index into the list. Each display plays the word from a local
 * mp3 and falls back to text-to-speech once onInit has accepted US English. A background thread
 * fetches voice-package info for the category; when its version is newer than the one stored under
 * "english_voice_" plus the category, it passes the info to CourseDownloader along with the
 * handler hd. Messages on hd with what 1 carry an EnglishVoice to updateVoice, which stores the
 * new version, shows the voice button and replays the word.
 */
package com.brinotia.english.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.model.EnglishVoice;
import com.brinotia.english.model.Word;
import com.brinotia.english.utils.CourseDownloader;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ShowCoursesActivity extends ADBaseActivity implements TextToSpeech.OnInitListener {

    private int category;
    /**
     * Position in lessons; showLesson clamps it after showPrevious or showNext move it past either
     * end.
     */
    private int index = 0;
    private List<Word> lessons;
    private TextToSpeech mSpeech;
    private SettingDao settingDao;
    /**
     * Guards every use of mSpeech; false until onInit accepts US English.
     */
    private boolean ttsSupported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category = getIntent().getIntExtra("category", 1);
        settingDao = new SettingDao(this);
        lessons = DB.findWordsByGrade(getApplicationContext(), category);
        // showLesson runs before initVoice, so its playWord sees mSpeech null and ttsSupported
        // false and only tries the local file.
        showLesson();
        initVoice();

        super.initAd();
    }

    private void initVoice() {
        ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
        if (ibVoice != null) {
            mSpeech = new TextToSpeech(this, this);
            // The stored version defaults to 0, meaning no voice package has been recorded yet.
            final int curVoice = settingDao.getIntValue("english_voice_" + category, 0);
            // TextToSpeech reports readiness later through onInit, so with no stored voice version
            // the button starts hidden; onInit can reveal it once TTS works.
            if (curVoice <= 0 && !ttsSupported) {
                ibVoice.setVisibility(View.INVISIBLE);
            } else {
                ibVoice.setVisibility(View.VISIBLE);
            }
            // The HTTP request runs on its own thread because Android forbids network calls on the
            // main thread; results come back through hd.
            new Thread() {
                public void run() {
                    String voiceInfo = "";
                    try {
                        voiceInfo = HttpUtils.httpGet("http://report.voice-service.example/english/voice/"
                                + category);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed request leaves voiceInfo at its initial value, so parsing is
                    // skipped; bad JSON is printed and ignored.
                    if (!StringUtils.isEmpty(voiceInfo)) {
                        try {
                            EnglishVoice voiceData = Constant.gson.fromJson(voiceInfo, EnglishVoice.class);
                            // Downloads only a newer version: with 2 stored, a remote 3 starts it
                            // and a remote 2 does not.
                            if (voiceData != null && voiceData.getVersion() > curVoice) {
                                CourseDownloader.start(ShowCoursesActivity.this, voiceData, hd);
                            }
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
    }

    private void updateVoice(EnglishVoice vocie) {
        // Stored as text and read back as an int by getIntValue in initVoice, so the next visit
        // compares against this version.
        settingDao.saveSetting("english_voice_" + category, String.valueOf(vocie.getVersion()));
        ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
        if (ibVoice != null) {
            // A version of 0 or less hides the button again.
            if (vocie.getVersion() > 0) {
                ibVoice.setVisibility(View.VISIBLE);
            } else {
                ibVoice.setVisibility(View.INVISIBLE);
            }
            playWord();
        }
    }

    public void showLesson() {
        // For example, with 10 words an index of 10 drops back to 9 and -1 becomes 0, so paging
        // never leaves the list.
        if (index >= lessons.size())
            index = lessons.size() - 1;
        if (index < 0)
            index = 0;
        Word lesson = lessons.get(index);
        TextView tvCourseUnit = (TextView) findViewById(R.id.tv_course_unit);
        TextView tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        TextView tvCourseSpell = (TextView) findViewById(R.id.tv_course_spell);
        TextView tvCourseDescription = (TextView) findViewById(R.id.tv_course_description);
        TextView tvCourseSample = (TextView) findViewById(R.id.tv_course_sample);
        tvCourseUnit.setText("Unit " + lesson.getUnit());
        tvCourseName.setText(lesson.getName());
        tvCourseSpell.setText(lesson.getSpell());
        tvCourseDescription.setText(lesson.getDescription());
        tvCourseSample.setText(Html.fromHtml(lesson.getSentence().replaceAll("##", "<br />")
                .replaceAll("\\[", "<font color=\"#FF0000\"><b>").replaceAll("\\]", "</b></font>")));
        playWord();
    }

    public void showPrevious(View view) {
        index--;
        showLesson();
    }

    private void playWord() {
        Word lesson = lessons.get(index);
        // The local file name is the lowercased word plus ".mp3", so "Apple" looks for apple.mp3;
        // TTS is tried only when that file does not play.
        boolean played = MediaUtils.playStorage(this, lesson.getName().toLowerCase() + ".mp3");
        if (!played) {
            if (ttsSupported) {
                // Slightly raised pitch and slowed rate; QUEUE_FLUSH cuts off anything still being
                // spoken.
                mSpeech.setPitch(1.1f);
                mSpeech.setSpeechRate(0.8f);
                mSpeech.speak(lesson.getName(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public void showVoice(View view) {
        playWord();
    }

    public void showSampleVoice(View view) {
        // Unlike playWord, this also respects the voice switch from the settings screen through
        // Constant.voiceEnable.
        if (!ttsSupported || !Constant.voiceEnable) {
            return;
        }
        Word lesson = lessons.get(index);
        String[] samples = lesson.getSentence().split("##");
        if (samples == null || samples.length < 2 || samples[0] == null) {
            return;
        }
        String englishSample = samples[0].replaceAll("\\[", "").replaceAll("\\]", "");
        mSpeech.setPitch(1.1f);
        mSpeech.speak(englishSample, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void showNext(View view) {
        index++;
        showLesson();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_course;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // tts支持发音
            int result = mSpeech.setLanguage(Locale.US);
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                // 发音
                ttsSupported = true;
                ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
                ibVoice.setVisibility(View.VISIBLE);
                ImageButton ibSample = (ImageButton) findViewById(R.id.ib_sample_voice);
                ibSample.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created along with the activity, so on the main thread, which lets handleMessage touch views
     * for results posted from the download work.
     */
    public Handler hd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // 更新发音
                case 1:
                    updateVoice((EnglishVoice) msg.obj);
            }
        }
    };
}
