/*
 * Builds a review round from up to ten notebook entries returned by nbDao.getWorstLessons(1, 10),
 * turning each entry into one or two Game items according to the saved game-mode setting. If there
 * is nothing to review, it shows a toast and closes. When a round ends, a dialog is shown, and
 * either of its buttons finishes the activity.
 */
package com.brinotia.english.activity.english;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.Config.GameMode;
import com.brinotia.english.db.DB;
import com.brinotia.english.model.Game;
import com.brinotia.english.model.Notebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowReviewActivity extends SelectWordActivity {

	@Override
	protected void initData() {
		getIntent().getIntExtra("param_1_", 0);
		List<Notebook> notebooks = nbDao.getWorstLessons(1, 10);
		if (notebooks == null || notebooks.size() <= 0) {
			ToastUtils.showSystemLongToast(getApplicationContext(), "没有可复习的单词");
			finish();
		} else {
			games = new ArrayList<Game>();
			// Mode rule: GameMode.TEXT gives one WORD game per entry and GameMode.IMAGE gives one
			// IMAGE game. Any other stored value gives both, so 10 entries yield 20 games.
			int flag = settingDao.getIntValue("key_setting_game_flag", 0);
			for(Notebook notebook : notebooks) {
				// Each notebook entry's content is looked up as a word to find its Lesson.
				Lesson lesson = DB.findLessonsByWord(getApplicationContext(), notebook.getContent());
				if(flag == GameMode.TEXT){
					games.add(new Game(lesson, Game.GameType.WORD));
				} else if(flag == GameMode.IMAGE){
					games.add(new Game(lesson, Game.GameType.IMAGE));
				} else {
					games.add(new Game(lesson, Game.GameType.WORD));
					games.add(new Game(lesson, Game.GameType.IMAGE));
				}
			}
			// Shuffling randomises the round, so the WORD and IMAGE games of one lesson need not
			// sit next to each other.
			Collections.shuffle(games);
		}
	}
	
	@Override
	protected void showGameOverDialog(final int flag){
		// Submit and cancel both call finish, so however the dialog is closed the review screen
		// ends.
		QuavotiaDialog.showDialog(this, "提示", "恭喜你完成了本轮单词复习。", "关闭", null, null, new QuavotiaDialog.DialogListener() {
			
			@Override
			public void submit() {
				 finish();
			}
			
			@Override
			public void cancel() {
				 finish();
			}
			
			@Override
			public void check(boolean isCheck) {
				
			}
		});
	}

}
