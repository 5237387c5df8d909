/*
 * Quiz for one course. Each lesson gives two questions, pick the word for an image and pick the
 * image for a word, and all the questions are shuffled. index points at the current question and
 * error counts wrong taps. A correct tap advances index and shows the next question 3 s later. The
 * last correct tap instead saves a score through ScoreDao and opens a dialog to restart or leave.
 * Ads and sounds come from ADBaseActivity.
 */
package com.brinotia.english.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Lesson;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SelectWordActivity extends ADBaseActivity implements android.view.View.OnClickListener {
	// 课程编号
	private int category;
	// 当前测验的单词
	private int index = 0;
	// 选择单词的答案
	private Button btnSelection1, btnSelection2, btnSelection3, btnSelection4;
	// 选择图片的答案
	private ImageView ibSelection1, ibSelection2, ibSelection3, ibSelection4;
	// 选项
	private String options[];
	// 测试内容
	private List<Game> games;
	// 测试错误情况：错误单词个数
	private int error = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化控件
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
		// 初始化
		category = getIntent().getIntExtra("category", 1);
		List<Lesson> lessons = DB.findLessonsByCourseId(getApplicationContext(), category);
		games = new ArrayList<Game>();
		// Two questions per lesson, so games.size() is twice the number of lessons.
		for (Lesson lesson : lessons) {
			games.add(new Game(lesson, Game.GameType.WORD));
			games.add(new Game(lesson, Game.GameType.IMAGE));
		}
		//打乱课程
		Collections.shuffle(games);
		//显示内容
		showLesson();
		// The ad is added after the first question is drawn and sits over the quiz layout.
		super.initAd();
	}

	/**
	 * 显示当前的题目：看图选单词或看单词选图片
	 */
	public void showLesson() {
		// Keeps index inside the list before reading it. For example, index == size after the last
		// answer is pulled back to the final question.
		if(index >= games.size()){
			index = games.size() - 1;
		}
		if(index < 0){
			index = 0;
		}
		LinearLayout llWord = (LinearLayout) findViewById(R.id.ll_word);
		LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
		Game game = games.get(index);
		if (game.getType() == Game.GameType.WORD) {
			llWord.setVisibility(View.VISIBLE);
			llImage.setVisibility(View.GONE);
			showWordGame(game);
		} else {
			llImage.setVisibility(View.VISIBLE);
			llWord.setVisibility(View.GONE);
			showImageGame(game);
		}
		//播放英文读音
		playSound(game.getLesson().getVoice());
	}

	/**
	 * 显示看图选单词的题目
	 */
	private void showWordGame(Game game) {
		ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
		new ImageWare(ivLessonImage, this, "image/" + game.getLesson().getImage());
		Random random = new Random();
		List<String> list = new ArrayList<String>();
		list.add(game.getLesson().getName());
		// Distractors are random names from the whole quiz, and duplicates are skipped. The
		// correct name goes in first, so it is never duplicated, and the shuffle then hides its
		// position.
		while (list.size() < 4) {
			int answerIndex = random.nextInt(games.size());
			Game answer = games.get(answerIndex);
			if (!list.contains(answer.getLesson().getName())) {
				list.add(answer.getLesson().getName());
			}
		}
		//打乱答案
		Collections.shuffle(list);
		// Stored so the choices stay in button order.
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
	 * 显示看单词选图片的题目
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
		// The tag keeps the image file name so onClick can compare it with the lesson's image.
		ibSelection1.setTag(list.get(0));
		
		new ImageWare(ibSelection2, this, "image/" + list.get(1));
		ibSelection2.setTag(list.get(1));
		
		new ImageWare(ibSelection3, this, "image/" + list.get(2));
		ibSelection3.setTag(list.get(2));
		
		new ImageWare(ibSelection4, this, "image/" + list.get(3));
		ibSelection4.setTag(list.get(3));
	}

	/**
	 * 选择答案
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//选择单词的答案
		case R.id.btn_select1:
		case R.id.btn_select2:
		case R.id.btn_select3:
		case R.id.btn_select4:
			Button button = (Button) view;
			String text = button.getText().toString();
			// Taps after the final question, when index == size, are ignored.
			if(index < games.size()){
				Game game1 = games.get(index);
				// The answer is correct when the button text equals the lesson name.
				if (text.equals(game1.getLesson().getName())) {
					index++;
					playSound(Data.getRandomRight());
					if (index < games.size()) {
						// The next question appears only after a 3000 ms delay, giving the
						// feedback sound time to play.
						hd.postDelayed(new Runnable() {
							public void run() {
								showLesson();
							}
						}, 3000);
					}
				} else {
					playSound(Data.getRandomError());
					Toast.makeText(SelectWordActivity.this, getString(R.string.info_answer_wrong), Toast.LENGTH_LONG).show();
					error++;
				}
				// 测试结束
				if (index >= games.size()) {
					showGameOver();
				}
			}
			break;
		//选择图片的答案
		case R.id.img_select1:
		case R.id.img_select2:
		case R.id.img_select3:
		case R.id.img_select4:
			if(index < games.size()){
				Game game = games.get(index);
				String answer = (String)view.getTag();
				// The answer is correct when the tapped image's tag matches the lesson's image
				// file name.
				if (game.getLesson().getImage().equals(answer)) {
					playSound(Data.getRandomRight());
					index++;
					if (index < games.size()) {
						hd.postDelayed(new Runnable() {
							public void run() {
								showLesson();
							}
						}, 3000);
					}
				} else {
					playSound(Data.getRandomError());
					Toast.makeText(SelectWordActivity.this, getString(R.string.info_answer_wrong), Toast.LENGTH_LONG)
						.show();
					error++;
				}
				// 测试结束
				if (index >= games.size()) {
					showGameOver();
				}
			}
			break;
		}
	}
	
	/**
	 * 播放录音
	 * @param view
	 */
	public void playEffect(View view){
		// Guarded so nothing plays once the quiz has finished.
		if(index < games.size()){
			Game game = games.get(index);
			playEffort(game.getLesson().getEffort());
		}
	}
	
	/**
	 * 播放英语语音
	 * @param view
	 */
	public void playSound(View view){
		if(index < games.size()){
			Game game = games.get(index);
			playSound(game.getLesson().getVoice());
		}
	}
	
	/**
	 * 重新测试
	 */
	private void reset(){
		// The question order is not reshuffled, so a restart repeats the same sequence.
		index = 0; // 当前测试的位置
		error = 0;
		showLesson();
	}
	/**
	 * 显示游戏结束（通关）信息
	 */
	private void showGameOver(){
		// Uses integer percent of errors against question count. For example, 20 questions and 3
		// errors give 3*100/20 = 15, so the score is 85. Max clamps to 0 when errors exceed the
		// question count, e.g. 25 errors.
		int score = Math.max(0, 100 - error * 100 / games.size());
		// The win sound plays only for a perfect score.
		if(score == 100){
			//播放祝贺语音
			playSound(Data.getRandomWin());
		}
		//保存得分
		ScoreDao dao = new ScoreDao(this);
		// The score is stored per course id through saveOrUpdate.
		dao.saveOrUpdate(category, score);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_medal).setIcon(R.drawable.icon_medal)
				.setTitle(R.string.info_game_over).setMessage(getScoreString(score))
				.setPositiveButton(getString(R.string.system_restart), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 重测
						reset();
					}
				})
				.setNegativeButton(getString(R.string.system_back), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 后退
						finish();
					}
				});
		builder.show();
	}
	/**
	 * 返回分数字符串
	 */
	private String getScoreString(int score){
		// Scores above 60 pass, so exactly 60 uses the fail text. The "[score]" placeholder is
		// then filled with the number.
		String str = getString(score > 60 ? R.string.info_game_result_pass: R.string.info_game_result_fail);
		return str.replace("[score]", score+"");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_word;
	}
}
