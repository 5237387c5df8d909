/*
 * Runs a four-choice quiz over one course's lessons. Each round either shows a lesson image and
 * asks for its name among four buttons, or shows the name and asks for the matching image among
 * four image views. onCreate builds a shuffled list of rounds from a saved mode setting, and
 * showLesson draws the round at index. onClick checks each pick, counts wrong ones in error and
 * moves index forward on a right one, scheduling the next round through hd. When index passes the
 * last round, showGameOver turns the error count into a 0–100 score, saves it under the course and
 * offers a restart or exit.
 */
package com.brinotia.english.view.english;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.Config.GameMode;
import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SelectWordActivity extends BaseADActivity implements
        View.OnClickListener {

    /**
     * Position in games of the current round; it reaches games.size() once every round is
     * answered, which the click and replay handlers use as the finished test.
     */
    private int index = 0;
    /**
     * Wrong picks over the whole session, not per round, so one round can add several; reset()
     * clears it.
     */
    private int error = 0;
    private int category;
    /**
     * One entry per lesson, or two per lesson in the mixed mode; the wrong choices are also drawn
     * from this list.
     */
    private List<Game> games;
    /**
     * Labels of the current word round's four buttons, in the shuffled order shown.
     */
    private String[] options;

    private Button btnSelection1;
    private Button btnSelection2;
    private Button btnSelection3;
    private Button btnSelection4;

    private ImageView ibSelection1;
    private ImageView ibSelection2;
    private ImageView ibSelection3;
    private ImageView ibSelection4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnSelection1 = (Button) findViewById(R.id.btn_select1);
        btnSelection2 = (Button) findViewById(R.id.btn_select2);
        btnSelection3 = (Button) findViewById(R.id.btn_select3);
        btnSelection4 = (Button) findViewById(R.id.btn_select4);

        btnSelection1.setOnClickListener(this);
        btnSelection2.setOnClickListener(this);
        btnSelection3.setOnClickListener(this);
        btnSelection4.setOnClickListener(this);

        ibSelection1 = (ImageView) findViewById(R.id.img_select1);
        ibSelection2 = (ImageView) findViewById(R.id.img_select2);
        ibSelection3 = (ImageView) findViewById(R.id.img_select3);
        ibSelection4 = (ImageView) findViewById(R.id.img_select4);

        ibSelection1.setOnClickListener(this);
        ibSelection2.setOnClickListener(this);
        ibSelection3.setOnClickListener(this);
        ibSelection4.setOnClickListener(this);

        // load data
        category = this.getIntent().getIntExtra("course_id", 1);
        // category also keys the saved score, and 1 is used when the intent carries no course_id.
        List<Lesson> lessons = DB.findLessonsByCourseId(
                getApplicationContext(), category);
        games = new ArrayList<Game>();

        // TEXT yields only word rounds, IMAGE only image rounds and any other value both, so a
        // course of 10 lessons gives 10, 10 or 20 rounds.
        int select = settingDao.getIntValue(
                "key_setting_game_flag", 0);
        for (Lesson lesson : lessons) {
            if (select == GameMode.TEXT) {
                games.add(new Game(lesson, Game.GameType.WORD));
            } else if (select == GameMode.IMAGE) {
                games.add(new Game(lesson, Game.GameType.IMAGE));
            } else {
                games.add(new Game(lesson, Game.GameType.WORD));
                games.add(new Game(lesson, Game.GameType.IMAGE));
            }
        }
        // Mixes word and image rounds of the same lesson so they need not come back to back.
        Collections.shuffle(games);
        // show
        this.showLesson();
        super.initAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_word;
    }

    /**
     * Clamps index into range first, so a call after the last round redraws the last round instead
     * of reading past the end. Only the panel for the round's type stays visible, and the lesson's
     * voice clip plays each time.
     */
    public void showLesson() {
        if (index >= games.size())
            index = games.size() - 1;
        if (index < 0)
            index = 0;
        LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
        LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
        Game game = games.get(index);
        if (game.getType() == Game.GameType.WORD) {
            llWord.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.GONE);
            this.showWordGame(game);
        } else {
            llImage.setVisibility(View.VISIBLE);
            llWord.setVisibility(View.GONE);
            this.showImageGame(game);
        }
        playSound("voice/" + game.getLesson().getVoice());
    }

    /**
     * Both playSound overloads stay silent while Data.voiceMode is 4, so lesson voices and right,
     * wrong, win and lose sounds all follow that one setting.
     */
    private void playSound(String path) {
        if (Data.voiceMode != 4) {
            MediaUtils.playAsset(getApplicationContext(), path);
        }
    }

    private void playSound(int rawId) {
        if (Data.voiceMode != 4) {
            MediaUtils.playResource(getApplicationContext(), rawId);
        }
    }

    @SuppressWarnings("deprecation")
    private void showWordGame(Game game) {
        ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
        new ImageWare(ivLessonImage, this, "image/"
                + game.getLesson().getImage());
        Random random = new Random();
        List<String> list = new ArrayList<String>();
        list.add(game.getLesson().getName());
        // Picks random rounds until four distinct names are held; the right name goes in first so
        // it is never dropped as a duplicate, and a lesson that appears twice in mixed mode still
        // counts once.
        while (list.size() < 4) {
            int answerIndex = random.nextInt(games.size());
            Game answer = games.get(answerIndex);
            if (!list.contains(answer.getLesson().getName())) {
                list.add(answer.getLesson().getName());
            }
        }
        // Puts the right answer on a random button; onClick compares button text, not position, so
        // the order needs no tracking.
        Collections.shuffle(list);
        options = new String[4];
        for (int i = 0; i < options.length; i++) {
            options[i] = list.get(i);
        }
        btnSelection1.setText(options[0]);
        btnSelection2.setText(options[1]);
        btnSelection3.setText(options[2]);
        btnSelection4.setText(options[3]);
    }

    /**
     * Mirrors showWordGame with image file names: the lesson name is the question and four
     * distinct images are the choices. Each view's tag holds its file name, which onClick compares
     * with the lesson's image, so a tag must be set with every picture.
     */
    private void showImageGame(Game game) {
        TextView ivLessonText = (TextView) findViewById(R.id.show_lesson_name);
        ivLessonText.setText(game.getLesson().getName());
        Random random = new Random();
        List<String> list = new ArrayList<String>();
        list.add(game.getLesson().getImage());
        while (list.size() < 4) {
            int answerIndex = random.nextInt(games.size());
            Game answer = games.get(answerIndex);
            if (!list.contains(answer.getLesson().getImage())) {
                list.add(answer.getLesson().getImage());
            }
        }
        Collections.shuffle(list);
        new ImageWare(ibSelection1, this, "image/" + list.get(0));
        this.ibSelection1.setTag(list.get(0));

        new ImageWare(ibSelection2, this, "image/" + list.get(1));
        this.ibSelection2.setTag(list.get(1));

        new ImageWare(ibSelection3, this, "image/" + list.get(2));
        this.ibSelection3.setTag(list.get(2));

        new ImageWare(ibSelection4, this, "image/" + list.get(3));
        this.ibSelection4.setTag(list.get(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_select1:
        case R.id.btn_select2:
        case R.id.btn_select3:
        case R.id.btn_select4: {
            Button btn = (Button) v;
            String answer = btn.getText().toString();
            // Once index equals games.size(), taps do nothing, so the game-over dialog opens only
            // once.
            if (index < games.size()) {
                Game game = games.get(index);
                if (answer.equals(game.getLesson().getName())) {
                    // index moves on at once, while the screen changes only when the delayed
                    // showLesson runs three seconds later.
                    this.index++;
                    playSound(Data.getRandomRight());
                    // The next game shows three seconds later.
                    if (index < games.size()) {
                        hd.postDelayed(new Runnable() {
                            public void run() {
                                showLesson();
                            }
                        }, 3000);
                    }
                } else {
                    playSound(Data.getRandomError());
                    Toast.makeText(this, getString(R.string.info_answer_wrong),
                            Toast.LENGTH_LONG).show();
                    // A wrong pick leaves index in place, so the same round stays open until
                    // answered right.
                    error++;
                }
                if (index >= games.size()) {
                    showGameOver();
                }
            }
            break;
        }
        case R.id.img_select1:
        case R.id.img_select2:
        case R.id.img_select3:
        case R.id.img_select4:
            // Same flow as the button case, but the tapped view's tag is compared with the
            // lesson's image file name.
            if (index < games.size()) {
                Game game = games.get(index);
                String tag = (String) v.getTag();
                if (game.getLesson().getImage().equals(tag)) {
                    playSound(Data.getRandomRight());
                    this.index++;
                    if (index < games.size()) {
                        hd.postDelayed(new Runnable() {
                            public void run() {
                                showLesson();
                            }
                        }, 3000);
                    }
                } else {
                    playSound(Data.getRandomError());
                    Toast.makeText(this, getString(R.string.info_answer_wrong),
                            Toast.LENGTH_LONG).show();
                    error++;
                }
                if (index >= games.size()) {
                    showGameOver();
                }
            }
            break;
        }
    }

    /**
     * Plays the current lesson's clip from the effort/ folder, and does nothing once every round
     * is done.
     */
    public void playEffect(View view) {
        if (index < games.size()) {
            Game game = games.get(index);
            playSound("effort/" + game.getLesson().getEffort());
        }
    }

    public void playSound(View view) {
        if (index < games.size()) {
            Game game = games.get(index);
            playSound("voice/" + game.getLesson().getVoice());
        }
    }

    /**
     * Starts over from the first round in the same shuffled order; games is not shuffled again.
     */
    private void reset() {
        index = 0;
        error = 0;
        this.showLesson();
    }

    private void showGameOver() {
        // Integer math on the error share: 3 errors over 10 games gives 100 - 30 = 70, and 1 over
        // 3 gives 100 - 33 = 67. The score stops at 0, so 15 errors over 10 games gives 0.
        int score = Math.max(0, 100 - (error * 100 / games.size()));
        // 60 or more counts as a pass for both the sound here and the dialog text below.
        if (score >= 60) {
            playSound(Data.getRandomWin());
        }else{
            playSound(Data.getRandomLose());
        }
        ScoreDao dao = new ScoreDao(this);
        // Saved under category, the course id read in onCreate.
        dao.saveOrUpdate(category, score);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_game_over, null);
        ImageView ivScore = (ImageView) view.findViewById(R.id.iv_score);
        ivScore.setImageResource(QuavotiaUtils.scoreToStar(score));
        TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
        // The chosen string's "[score]" marker is replaced with the number, for example "[score]"
        // becomes "70".
        tvScore.setText(getString(score >= 60 ? R.string.info_game_result_pass
                : R.string.info_game_result_fail).replace("[score]", score + ""));
        builder.setView(view);
        builder.setTitle(R.string.info_game_over)
                .setPositiveButton(getString(R.string.system_restart),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Restart keeps the activity open and resets index and error; the
                                // negative button closes it.
                                reset();
                            }
                        })
                .setNegativeButton(getString(R.string.system_back),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                SelectWordActivity.this.finish();
                            }
                        });
        builder.show();
    }

    @SuppressWarnings("unused")
    private String getScoreString(int score) {
        return getString(score > 60 ? R.string.info_game_result_pass
                : R.string.info_game_result_fail);
    }

}
