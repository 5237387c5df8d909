/*
 * Shows a lesson as lyric lines parsed from a local ".lyc" file, with each line drawn character by
 * character and its spelling above, and keeps the shown line in step with the audio. showLesson
 * picks the lesson, parses its lines, draws the current page and plays the voice from that line's
 * start. A 102 message then polls checkPage every 100 ms and moves page forward when playback
 * reaches the next line's start. Next and previous step through lines rather than lessons, and
 * playSound sets no completion listener, so the base class's timed repeat is not scheduled from
 * here.
 */
package com.brinotia.english.view.resource;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.IOException;
import java.util.List;

public class NewStudySinologyActivity extends BaseStudyActivity {
	/**
	 * Lines of the current lesson; page indexes into this list.
	 */
	private List<Line> lines;
	private int page = 0;

	@Override
	public void showLesson() {
		if (this.data != null && this.data.size() > 0) {
			// Out-of-range indexes are clamped here, not wrapped.
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			try{
				// The lyric file is named after the lesson id, read from app-private storage and
				// parsed as UTF-8.
				lines = LrcUtils.parseLrc(this.openFileInput(lesson.getId() + ".lyc"), "UTF-8");
			}catch(IOException e){
				// lyric file missing, mark the course for download again
				courseDao.updateCourseState(course.getId(), 0);
				// State 0 makes initCourse take its download branch for this course.
				this.initCourse(course.getId());
				return;
			}
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage, this, null, lesson.getImage());
			this.showLessonName();
			this.playSound();
			// This hd is this class's own handler. It hides the base download handler, so 102 here
			// starts the checkPage polling loop; a loop of an earlier call is dropped first.
			hd.removeMessages(102);
			hd.sendEmptyMessageDelayed(102, 100);
		}
	}

	@Override
	public void playSound() {
		if(Data.voiceMode ==4){
			return;
		}
		if (lesson != null) {
			// Playback seeks to the current line's start, so replaying after paging starts at the
			// line on screen.
			Line line = lines.get(page);
			MediaUtils.playStorage(this, lesson.getVoice(),
					line.getStart(), null);
			playerInited = true;
			showPlayer();
		}
	}

	protected void showLessonName() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (llLessonImage != null) {
			llLessonImage.removeAllViews();
			Line line = lines.get(page);
			// Content and spelling are "|"-separated rows matched by position, and each character
			// in a row takes the space-separated spelling at its position: content "ab|c" with
			// spelling "x y|z" gives a/x and b/y, then c/z.
			String[] lyclines = line.getContent().split("\\|");
			String[] lycSpells = line.getSpell().split("\\|");
			for (int j = 0; j < lyclines.length; j++) {
				LinearLayout llCourseRow = (LinearLayout) View.inflate(this,
						R.layout.item_word_row_layout, null);
				String[] texts = new String[lyclines[j].length()];
				String[] spells = lycSpells[j].split(" ");
				for (int i = 0; i < texts.length; i++) {
					texts[i] = lyclines[j].substring(i, i + 1);
					LinearLayout llCourse = (LinearLayout) View.inflate(this,
							R.layout.item_word_trans, null);// 定义要填充到本组件中的模板
					TextView tvName = (TextView) llCourse
							.findViewById(R.id.show_lesson_name);
					tvName.setTypeface(Data.FONT_KAITI);
					tvName.setText(texts[i]);
					TextView tvSpell = (TextView) llCourse
							.findViewById(R.id.show_lesson_desc);
					// A missing, empty or "$" spelling uses INVISIBLE rather than GONE, so the
					// character keeps its slot and stays lined up with its neighbours.
					if (i < spells.length && !StringUtils.isEmpty(spells[i])
							&& !"$".equals(spells[i])) {
						tvSpell.setVisibility(View.VISIBLE);
						tvSpell.setText(spells[i]);
					} else {
						tvSpell.setVisibility(View.INVISIBLE);
						tvSpell.setText(null);
					}
					llCourseRow.addView(llCourse);
				}
				llLessonImage.addView(llCourseRow);
			}
			TextView tvDescription = (TextView) findViewById(R.id.show_lesson_content);
			ScrollView svDesc = (ScrollView) findViewById(R.id.sv_description);
			if (StringUtils.isEmpty(line.getDescription())) {
				svDesc.setVisibility(View.GONE);
			} else {
				svDesc.setVisibility(View.VISIBLE);
				tvDescription.setText(Html.fromHtml(line.getDescription()));
			}
		}
	}

	@Override
	public void showNext(View view) {
		page++;
		// Clamps at the last line without redrawing or replaying: with 5 lines, page 4 becomes 5
		// and is set back to 4.
		if (page >= lines.size()) {
			page = lines.size() - 1;
		} else {
			showLessonName();
			playSound();
		}
	}

	@Override
	public void showPrevious(View view) {
		page--;
		if (page < 0) {
			page = 0;
		} else {
			showLessonName();
			playSound();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_new_study_sinology;
	}

	@Override
	public void shareApp(View view) {
		if (lesson != null) {
			// 音乐URL
			UMusic umu = new UMusic(Config.getInstance().getAudioFile(
					lesson.getId()));
			umu.setTitle(course.getName());// 音乐标题
			umu.setmTargetUrl(Config.getInstance().getCourseUrl(
					lesson.getCourseId()));
			// 音乐缩略图
			umu.setThumb(new UMImage(this, Config.getInstance().getThumb(
					lesson.getCourseId())));
			umu.setDescription(getResources().getString(R.string.app_name));
			ShareDialog sd = new ShareDialog(
					this,
					umu,
					Config.getInstance().getCourseUrl(lesson.getCourseId()),
					lesson.getName(),
					getResources().getString(R.string.app_name));
			sd.show();
		}
	}

	// follow the playback position and move to the next lyric line when it starts
	private void checkPage() {
		// Polling stops at the last line or when no player exists, and the next showLesson starts
		// it again.
		if (page == lines.size() - 1 || MediaUtils.player == null) {
			return;
		}
		Line line = lines.get(page + 1);
		int curPos = MediaUtils.player.getCurrentPosition();
		// The page advances by one line per tick, so after a long jump it catches up one line
		// every 100 ms.
		if (curPos >= line.getStart()) {
			page++;
			showLessonName();
		}
		hd.sendEmptyMessageDelayed(102, 100);
	}

	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				checkPage();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The base onDestroy clears only the base handler, so this class's handler is cleared here
		// as well.
		hd.removeCallbacksAndMessages(null);
	}
}
