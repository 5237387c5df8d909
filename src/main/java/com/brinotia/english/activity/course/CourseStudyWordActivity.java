/*
 * Shows a textbook's words as swipeable cards and plays the word on the current card. The textbook
 * and unit ids come from the intent. The word list is read from local JSON and, when the unit id
 * is above 0, cut down to that unit's words. Without the JSON the word audio archive is
 * downloaded, with the textbook first fetched from the server if it is not stored, and message 1
 * marks it ready and reloads. When a word finishes, message 102 applies the stored play mode: mode
 * 2 moves to the next card, mode 1 replays the word, and any other mode stops.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.component.dialog.QuavotiaPlayModeDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.CardPagerAdapter;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.model.Word;
import com.brinotia.english.utils.EnglishDownloader;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词课程/快速记单词
 */
public class CourseStudyWordActivity extends BaseADActivity {

    /**
     * Textbook id from 'param_1_' and unit id from 'param_2_', both defaulting to 1 and passed on
     * unchanged to the quiz.
     */
    private int jcid;
    private int dyid;
    private List<Word> lessons;
    /**
     * Textbook from the database, or from the server when the database has none; null until one of
     * them supplies it.
     */
    private EnglishWordBook jc;
    private StudyDao studyDao;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
        jcid = this.getIntent().getIntExtra("param_1_", 1);
        dyid = this.getIntent().getIntExtra("param_2_", 1);
        // Set before showPlayer, which reads the play mode from it.
        settingDao = SettingDao.getInstance(this);
        this.showPlayer();
        studyDao = StudyDao.getInstance(this);
        jc = studyDao.getJiaoCai(jcid);
        loadData();
        super.initAd();
        //记录统计
        RetrofitUtils.buildDataServer().create(CourseInterface.class).loveJiaoCai(jcid).enqueue(new EmptyCallback());
    }

    private void loadData() {
        lessons = null;
        // The word list is cached as "<wordId>.json", as CourseWordUnitActivity saves it. Without
        // it (or without a stored book), the word id's voice archive is downloaded, and message 1
        // on completion calls loadData again.
        String json = jc == null ? null : StorageUtils.readFileAsString(this.getApplicationContext(), jc.getWordId() + ".json");
        if (StringUtils.isEmpty(json)) {
            this.download();
        } else {
            lessons = JsonUtils.GSON.fromJson(json, new TypeToken<List<Word>>() {
            }.getType());
            // Keeps only words whose unit equals dyid, so dyid 3 keeps the unit-3 words; a value
            // of 0 or below keeps the whole book.
            if (dyid > 0) {
                List<Word> data = new ArrayList<>();
                for (Word word : lessons) {
                    if (word.getUnit() == dyid) {
                        data.add(word);
                    }
                }
                lessons = data;
            }
            initCourse();
        }
    }

    private void initCourse() {
        mViewPager = findViewById(R.id.viewPager);
        mCardAdapter = new CardPagerAdapter();
        for (Word word : lessons) {
            mCardAdapter.addCardItem(word);
        }
        mViewPager.setAdapter(mCardAdapter);
        // Keeps up to three cards built on each side of the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                showLesson(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Shows and plays the first card.
        showLesson(0);
    }

    private void download() {
        this.showDialog(this.getResources().getString(R.string.info_loading));
        // With no stored textbook, the server copy is fetched first because the download URL needs
        // its word id.
        if (jc == null) {//从服务器获取数据
            RetrofitUtils.buildDataServer().create(CourseInterface.class).getJiaoCaiById(jcid).enqueue(new QuavotiaCallback<EnglishWordBook>() {
                @Override
                public void onSuccess(EnglishWordBook response) {
                    jc = response;
                    //下载教材
                    EnglishDownloader.start(CourseStudyWordActivity.this, QuavotiaSDK.getInstance().getDownloadServer() + "voice/" + jc.getWordId() + ".zip", hd);
                    RetrofitUtils.buildDataServer().create(CourseInterface.class).downloadJiaoCai(jcid).enqueue(new EmptyCallback());
                }
            });
        } else {
            EnglishDownloader.start(this, QuavotiaSDK.getInstance().getDownloadServer() + "voice/" + jc.getWordId() + ".zip", hd);
            //记录统计
            RetrofitUtils.buildDataServer().create(CourseInterface.class).downloadJiaoCai(jcid).enqueue(new EmptyCallback());
        }
    }

    private void showLesson(int i) {
        // The pager is moved first because playWord reads its current item.
        mViewPager.setCurrentItem(i);
        playWord();
        showPlayer();
    }

    public void showPrevious(View v) {
        if (mViewPager == null) return;
        int previousItem = mViewPager.getCurrentItem() - 1;
        // Wraps around: from the first card it goes to the last, for example to index 9 of 10
        // cards.
        showLesson(previousItem < 0 ? lessons.size() - 1 : previousItem);
    }

    public void showNext(View v) {
        if (mViewPager == null) return;
        int nextItem = mViewPager.getCurrentItem() + 1;
        // Wraps to the first card after the last, so play mode 2 keeps cycling through the list.
        showLesson(nextItem >= lessons.size() ? 0 : nextItem);
    }

    public void autoPlay(View v) {
        // The dialog's callback refreshes the mode icon once a mode is picked.
        QuavotiaPlayModeDialog dialog = new QuavotiaPlayModeDialog(this, i -> showPlayer());
        dialog.show();
    }

    protected void showPlayer() {
        ImageButton btnMode = (ImageButton) this.findViewById(R.id.ib_play_mode);
        // Mode 1 shows the loop icon, mode 2 the list icon, and any other value, including the
        // default 0, the single icon.
        int mode = settingDao.getIntValue("key_setting_play_mode", 0);
        if (btnMode != null) {
            if (mode == 1) {
                btnMode.setImageResource(R.drawable.quavotia_icon_loop);
            } else if (mode == 2) {
                btnMode.setImageResource(R.drawable.quavotia_icon_list);
            } else {
                btnMode.setImageResource(R.drawable.quavotia_icon_single);
            }
        }
        ImageButton btn = (ImageButton) this.findViewById(R.id.btn_voice);
        if (btn != null) {
            if (player.isPlaying()) {
                btn.setImageResource(R.drawable.quavotia_icon_pause);
            } else {
                btn.setImageResource(R.drawable.quavotia_icon_play);
            }
        }
    }

    private void playWord() {
        if (mViewPager == null) return;
        int currentItem = mViewPager.getCurrentItem();
        Word word = lessons.get(currentItem);
        // Drops any queued auto-advance, so a manual change is not followed by a late jump.
        hd.removeMessages(102);
        // The file name is the word's key form plus '.mp3', and onComplete receives the playback
        // events.
        player.play(new PlayingMusic(3, StringUtils.getAsKey(word.getName()) + ".mp3", 1500), onComplete);
    }

    public void showSound(View v) {
        // Acts as a toggle: it stops a playing word, otherwise it plays the current card again.
        if (player.isPlaying()) {
            player.stop();
        } else {
            this.playWord();
        }
        this.showPlayer();
    }

    MediaListener onComplete = new MediaListener() {
        @Override
        public void onStart() {
            // Posted to the UI thread because showPlayer changes views.
            runOnUiThread(() -> showPlayer());
        }

        @Override
        public void onStop() {
            runOnUiThread(() -> showPlayer());
        }

        @Override
        public void onCompleted() {
            // Removing first keeps at most one 102 message pending when completions arrive close
            // together.
            hd.removeMessages(102);
            hd.sendEmptyMessage(102);
        }
    };

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                this.closeDialog();
                // Uses jc, which is set by now, either from the database or by the server fetch in
                // download.
                studyDao.stateJiaoCai(jc.getId(), 1);
                loadData();
                break;
            case 2:
                this.setDialog(this.getString(R.string.info_loading) + msg.arg2 + "%");
                break;
            case 102:
                int currentItem = mViewPager.getCurrentItem();
                int playMode = settingDao.getIntValue("key_setting_play_mode", 0);
                if (playMode == 2) {
                    showNext(null);
                } else if (playMode == 1) {
                    playWord();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
        // Clears pending 102 messages so no card change or replay runs after the screen is gone.
        hd.removeCallbacksAndMessages(null);
    }

    public void showQuiz(View v) {
        Intent intent = new Intent(this, EnglishCourseWordQuizActivity.class);
        intent.putExtra("param_1_", jcid);
        intent.putExtra("param_2_", dyid);
        this.startActivity(intent);
        // Stops the word audio so it does not keep playing over the quiz.
        player.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_word;
    }
}
