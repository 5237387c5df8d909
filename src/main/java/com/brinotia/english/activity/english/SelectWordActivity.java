/*
 * Runs a four-choice quiz over the lessons of one course. Each game either shows a picture and
 * asks for the word, or shows the word and asks for the picture. onCreate builds and shuffles the
 * games and showLesson fills in the current one. onClick scores a tap; a correct tap disables the
 * choices and schedules a delayed message, and handling that message advances index or ends the
 * quiz. index, error and startTime are shared across these steps, and reset clears index and error
 * so the same shuffled order is played again. Each answer is saved to the notebook, and the final
 * rate goes to the score table.
 */
package com.brinotia.english.activity.english;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.BackgroundWare;
import cn.quavotia.component.ImageWare;
import cn.quavotia.component.SquareImageView;
import cn.quavotia.data.Constant;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.Config.GameMode;
import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Game;
import com.brinotia.english.utils.EnglishUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单词选择题<br>
 * 接收参数：<br>
 * param_1_:课程ID
 */
public class SelectWordActivity extends BaseADActivity implements View.OnClickListener {
    /**
     * Message code for the delayed advance after a correct answer; handleMsg acts only on this
     * code.
     */
    private static final int WHAT_MESSAGE_SLEEP_3000 = 10001;
    /**
     * Course id read from the intent; it is also the key under which the final rate is saved.
     */
    private int category;
    protected List<Game> games;

    private Button btnSelection1;
    private Button btnSelection2;
    private Button btnSelection3;
    private Button btnSelection4;
    private SquareImageView ibSelection1;
    private SquareImageView ibSelection2;
    private SquareImageView ibSelection3;
    private SquareImageView ibSelection4;
    /**
     * The four names shown on the word buttons for the current game, in button order.
     */
    private String[] options;

    /**
     * Counts every wrong tap in the current round, not wrong games, so one game can add several.
     */
    private int error = 0;
    private int index = 0;
    /**
     * Reset each time a game is shown; the time until the correct tap sets that game's score.
     */
    private long startTime = System.currentTimeMillis();

    protected NotebookDao nbDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nbDao = NotebookDao.getInstance(getApplicationContext());
        QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
        btnSelection1 = (Button) findViewById(R.id.btn_select1);
        btnSelection2 = (Button) findViewById(R.id.btn_select2);
        btnSelection3 = (Button) findViewById(R.id.btn_select3);
        btnSelection4 = (Button) findViewById(R.id.btn_select4);
        btnSelection1.setOnClickListener(this);
        btnSelection2.setOnClickListener(this);
        btnSelection3.setOnClickListener(this);
        btnSelection4.setOnClickListener(this);

        ibSelection1 = (SquareImageView) findViewById(R.id.img_select1);
        ibSelection2 = (SquareImageView) findViewById(R.id.img_select2);
        ibSelection3 = (SquareImageView) findViewById(R.id.img_select3);
        ibSelection4 = (SquareImageView) findViewById(R.id.img_select4);
        ibSelection1.setOnClickListener(this);
        ibSelection2.setOnClickListener(this);
        ibSelection3.setOnClickListener(this);
        ibSelection4.setOnClickListener(this);

        initData();
        // An empty course closes the screen at once, so later code can assume at least one game.
        if(games != null && games.size() > 0){
            // 随机游戏词条
            Collections.shuffle(games);
            showLesson();
            // The ad is set up only after a first game is shown.
            super.initAd();
        }else{
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_word;
    }

    /**
     * 初始化数据
     */
    protected void initData(){
        // A missing intent extra falls back to course 1.
        category = getIntent().getIntExtra("param_1_", 1);
        List<Lesson> all = DB.findLessonsByCourseId(getApplicationContext(), category);
        games = new ArrayList<>();
        // Any flag other than TEXT or IMAGE gives each lesson two games, one of each type, so 5
        // lessons yield 10 games.
        int flag = settingDao.getIntValue("key_setting_game_flag", 0);
        for (Lesson lesson : all) {
            if (flag == GameMode.TEXT) {
                games.add(new Game(lesson, Game.GameType.WORD));
            } else if (flag == GameMode.IMAGE) {
                games.add(new Game(lesson, Game.GameType.IMAGE));
            } else {
                games.add(new Game(lesson, Game.GameType.WORD));
                games.add(new Game(lesson, Game.GameType.IMAGE));
            }
        }
    }

    public void showLesson(){
        // Clamps index into 0..size-1 so games.get cannot go out of range; onCreate makes sure the
        // list is not empty.
        if(index >= games.size()){
            index = games.size() - 1;
        }
        if(index < 0){
            index = 0;
        }

        final LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
        final LinearLayout llImage= (LinearLayout) findViewById(R.id.ll_image);

        // The game type decides which of the two panels is visible.
        Game game = games.get(index);
        Game.GameType type = game.getType();
        if (type == Game.GameType.WORD) {
            llWord.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.GONE);
            showWordGame(game);
        } else {
            llImage.setVisibility(View.VISIBLE);
            llWord.setVisibility(View.GONE);
            showImageGame(game);
        }

        // Re-enables the choices that the previous correct answer disabled.
        changeButtonState(true);

        String prefix = EnglishUtils.getVoicePrefix(settingDao.getIntValue("key_setting_voice_sex", 0));
        playSound(prefix + game.getLesson().getVoice());

        // Timing for the score starts here, when the game is shown.
        startTime = System.currentTimeMillis();
    }

    private void playSound(String music) {
        // Plays an asset by path; both overloads do nothing while voice is turned off in the SDK.
        if(!QuavotiaSDK.getInstance().isVoiceEnable()){
            return;
        }
        MediaUtils.playAsset(getApplicationContext(), music);
    }

    /**
     * Plays a packaged resource by id; it is used for the right, wrong, win and lose effects.
     */
    private void playSound(int music) {
        if(!QuavotiaSDK.getInstance().isVoiceEnable()){
            return;
        }
        MediaUtils.playResource(getApplicationContext(), music);
    }

    private void showWordGame(Game game) {
        ImageView ivImage = (ImageView) findViewById(R.id.show_lesson_image);
        // The picture shows the correct word; the buttons carry its name and up to three other
        // names.
        new ImageWare(ivImage, this, "image/" + game.getLesson().getImage());
        GlideUtils.setRoundImage(getApplicationContext(),
                ivImage, "file:///android_asset/image/" + game.getLesson().getImage() + ".jpg"
                , R.drawable.image_holder, QuavotiaUtils.dip2px(getApplicationContext(), 10));

        List<String> list = new ArrayList<>();
        // The correct name goes in first so it always survives the cap of four; random lessons add
        // only names not yet in the list.
        list.add(game.getLesson().getName());
        List<Lesson> lessons = DB.findRandomLessonsByCourseId(getApplicationContext()
                , game.getLesson().getCourseId(), 4);
        for (Lesson lesson : lessons) {
            if (!list.contains(lesson.getName()) && list.size() < 4) {
                list.add(lesson.getName());
            }
        }
        // Shuffling moves the correct name to a random button.
        Collections.shuffle(list);
        // With fewer than four distinct names in the course, the names repeat to fill four options.
        options = new String[4];
        for (int i=0; i<options.length; i++) {
            options[i] = list.get(i % list.size());
        }

        btnSelection1.setText(options[0]);
        btnSelection2.setText(options[1]);
        btnSelection3.setText(options[2]);
        btnSelection4.setText(options[3]);
        btnSelection1.setSelected(false);
        btnSelection2.setSelected(false);
        btnSelection3.setSelected(false);
        btnSelection4.setSelected(false);
    }

    private void showImageGame(Game game) {
        TextView title = (TextView) findViewById(R.id.show_lesson_name);
        title.setText(game.getLesson().getName());

        List<String> list = new ArrayList<>();
        // The correct image is the first entry; images collects the course's distinct images to
        // bound the loop below.
        list.add(game.getLesson().getImage());
        // Draws one random lesson at a time until four images are collected. An image repeats only
        // once every distinct image of the course is in, so a course with fewer than four ends too.
        Set<String> images = new HashSet<>();
        for (Lesson l : DB.findLessonsByCourseId(getApplicationContext(), game.getLesson().getCourseId())) {
            images.add(l.getImage());
        }
        while (list.size() < 4) {
            List<Lesson> lessons = DB.findRandomLessonsByCourseId(getApplicationContext()
                    , game.getLesson().getCourseId(), 1);
            Lesson lesson = lessons.get(0);
            // For example, with two distinct images the list accepts only a new second image, and
            // once it reaches size 2 the condition lets any draw in until there are four.
            if (!list.contains(lesson.getImage()) || list.size() >= images.size()) {
                list.add(lesson.getImage());
            }
        }
        Collections.shuffle(list);

        new BackgroundWare(ibSelection1, this, "image/" + list.get(0), 0);
        // The tag holds the image name so onClick can compare it with the lesson's image.
        ibSelection1.setTag(list.get(0));
        new BackgroundWare(ibSelection2, this, "image/" + list.get(1), 0);
        ibSelection2.setTag(list.get(1));
        new BackgroundWare(ibSelection3, this, "image/" + list.get(2), 0);
        ibSelection3.setTag(list.get(2));
        new BackgroundWare(ibSelection4, this, "image/" + list.get(3), 0);
        ibSelection4.setTag(list.get(3));
        // Clears the right or wrong mark left from the previous game.
        ibSelection1.setImageResource(0);
        ibSelection2.setImageResource(0);
        ibSelection3.setImageResource(0);
        ibSelection4.setImageResource(0);
    }

    @Override
    public void onClick(View v) {
        // Taps past the last game open the result dialog instead of scoring.
        if(index >= games.size()){
            showGameOver();
            return;
        }

        switch (v.getId()) {
            case R.id.btn_select1:
            case R.id.btn_select2:
            case R.id.btn_select3:
            case R.id.btn_select4: {
                Button selected = (Button) v;
                // The answer is judged by the button text, so repeated options holding the correct
                // name all count as right.
                String text = selected.getText().toString();
                Game game = games.get(index);
                if (text.equals(game.getLesson().getName())) {
                    playSound(Constant.getRandomRight());
                    selected.setSelected(true);
                    changeButtonState(false);
                    // The choices stay disabled for three seconds until handleMsg moves on, so a
                    // second tap cannot queue another advance.
                    hd.sendEmptyMessageDelayed(WHAT_MESSAGE_SLEEP_3000, 3000L);
                    // The cast applies to the elapsed milliseconds before the division, so the
                    // score drops one point per quarter second: 5000 ms gives 20 and a score of
                    // 80, and from 10 s on the result is 60 or lower, so 60 is stored.
                    int time = (int) (System.currentTimeMillis() - startTime) / 250;
                    int score = 100 - time;
                    nbDao.saveWord(1, game.getLesson().getName(), Math.max(60, score));
                } else {
                    playSound(Constant.getRandomError());
                    ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_answer_wrong);
                    error ++;
                    // A wrong tap stores 1 for the word and leaves the choices enabled, so the
                    // player can try again.
                    nbDao.saveWord(1, game.getLesson().getName(), 1);
                }
                break;
            }

            case R.id.img_select1:
            case R.id.img_select2:
            case R.id.img_select3:
            case R.id.img_select4: {
                SquareImageView selectedImge = (SquareImageView) v;
                Game game2 = games.get(index);
                // Compares the tag set in showImageGame with the lesson's image name.
                String text2 = (String) v.getTag();
                if (game2.getLesson().getImage().equals(text2)) {
                    // Marks the tapped picture; the mark stays until the next image game clears
                    // it.
                    selectedImge.setImageResource(R.drawable.quavotia_icon_right);
                    playSound(Constant.getRandomRight());
                    changeButtonState(false);
                    hd.sendEmptyMessageDelayed(WHAT_MESSAGE_SLEEP_3000, 3000L);
                    int time = (int) (System.currentTimeMillis() - startTime) / 250;
                    int score = 100 - time;
                    nbDao.saveWord(1, game2.getLesson().getName(), Math.max(60, score));
                } else {
                    selectedImge.setImageResource(R.drawable.quavotia_icon_error);
                    playSound(Constant.getRandomError());
                    ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_answer_wrong);
                    error ++;
                    nbDao.saveWord(1, game2.getLesson().getName(), 1);
                }
                break;
            }
        }
    }

    public void playEffect(View view){
        // 最后一页不响应
        if(index >= games.size()){
            return;
        }
        Lesson lesson = games.get(index).getLesson();
        // Plays the lesson's effect clip from the effort folder, subject to the voice switch.
        String effect = "effort/" + lesson.getEffort();
        playSound(effect);
    }

    public void playSound(View view) {
        if(index >= games.size()){
            return;
        }
        Lesson lesson = games.get(index).getLesson();
        // Replays the current word with the voice prefix for the chosen speaker setting.
        String voice = EnglishUtils.getVoicePrefix(settingDao.getIntValue("key_setting_voice_sex", 0)) + lesson.getVoice();
        playSound(voice);
    }

    /**
     * Restarts the round without reshuffling; showLesson re-enables the choices and restarts the
     * timer.
     */
    private void reset(){
        index = 0;
        error = 0;
        showLesson();
    }

    private void showGameOver() {
        // Integer math: 10 games with 3 wrong taps give 100 - 30 = 70. Because error counts every
        // wrong tap, the rate is kept at 0 or above. 60 is the pass line here and in the dialog.
        int rate = Math.max(0, 100 - 100 * error / games.size());
        if (rate >= 60) {
            playSound(Constant.getRandomWin());
        } else {
            playSound(Constant.getRandomLose());
        }

        showGameOverDialog(rate);
    }

    /**
     * 显示答题结果以及成绩
     */
    protected void showGameOverDialog(int rate){

        // 保存成绩
        ScoreDao scoreDao = new ScoreDao(this);
        // Saves the rate for this course before the dialog is built, so leaving by either button
        // keeps it.
        scoreDao.saveOrUpdate(category, rate);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_over, null);
        ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_score);
        iv.setImageResource(QuavotiaUtils.getScoreImage(rate));
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_score);
        // Picks the pass or fail text at the same 60 line and puts the rate where the text holds
        // [score].
        tv.setText(getString(rate >= 60 ? R.string.info_game_result_pass : R.string.info_game_result_fail).replace("[score]", rate + ""));
        builder.setView(dialogView);
        builder.setTitle(R.string.info_game_over)
                .setPositiveButton(getString(R.string.system_restart), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restart plays the same games again from the first.
                        reset();
                    }
                })
                .setNegativeButton(getString(R.string.system_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.show();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MESSAGE_SLEEP_3000) {
            // Advances after the three-second pause; past the last game the result is shown
            // instead of a new lesson.
            index ++;
            if(index < games.size()){
                showLesson();
            }else{
                showGameOver();
            }
        }
    }

    /**
     * Enables or disables all eight choices together, word buttons and pictures alike, since only
     * one set is visible.
     */
    private void changeButtonState(boolean enable) {
        if (enable) {
            btnSelection1.setEnabled(true);
            btnSelection2.setEnabled(true);
            btnSelection3.setEnabled(true);
            btnSelection4.setEnabled(true);
            ibSelection1.setEnabled(true);
            ibSelection2.setEnabled(true);
            ibSelection3.setEnabled(true);
            ibSelection4.setEnabled(true);
        } else {
            btnSelection1.setEnabled(false);
            btnSelection2.setEnabled(false);
            btnSelection3.setEnabled(false);
            btnSelection4.setEnabled(false);
            ibSelection1.setEnabled(false);
            ibSelection2.setEnabled(false);
            ibSelection3.setEnabled(false);
            ibSelection4.setEnabled(false);
        }
    }

}
