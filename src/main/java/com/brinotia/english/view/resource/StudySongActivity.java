/*
 * Shows a song lesson as rows of characters with their spelling in small cells, over a background
 * image, and plays its audio. showLesson loads lines from the lesson's ".lrc" file. If that file
 * cannot be opened or read, it builds them from the lesson's name and description. showPage then
 * builds the rows and playback starts. A "-" character in a line's content marks a slot whose
 * spelling entry is shown as plain lyric text instead of a character cell. Previous and next
 * switch to neighbouring courses.
 */
package com.brinotia.english.view.resource;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.BackgroundWare;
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudySongActivity extends BaseStudyActivity {

	private List<Line> lines;

	@Override
	protected void showLesson() {
		// Nothing is shown without lessons; otherwise the index is clamped, e.g. with 2 lessons -3
		// becomes 0.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);

			// One stream detects the encoding and is closed; a second stream is parsed from the
			// file's start. A failure to open or read uses the name and description instead.
			try {
				/*
				 * 读取文件编码格式
				 */
				FileInputStream fis = this.openFileInput(lesson.getId() + ".lrc");
				String dataCode = LrcUtils.getTxtEncode(fis);
				fis.close();
				lines = LrcUtils.parseLrc(this.openFileInput(lesson.getId() + ".lrc"), dataCode);
			} catch (FileNotFoundException e) {
				lines = MediaUtils.parseContent(lesson.getName(),lesson.getDescription());
			} catch (IOException e) {
				lines = MediaUtils.parseContent(lesson.getName(),lesson.getDescription());
			}

			LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_lesson_bg);
			new BackgroundWare(llBackground, this, lesson.getImage());
			
			// Only the course name reaches the screen, because this version of showLessonName
			// ignores the spelling.
			showLessonName(course.getName(), course.getDescription());
			showPage();
			playSound();
		}
	}
	
	private void showPage() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lrc);
		if (llLessonImage != null) {
			llLessonImage.removeAllViews();
			// One row per line; the row is rebuilt from scratch because the container is cleared
			// on every lesson change.
			for (int j = 0; j < lines.size(); j ++) {
				Line line = lines.get(j);
				final LinearLayout llCourseRow = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
				String[] texts = new String[line.getContent().length()];
				final String[] spells = line.getSpell().split(" ");
				for (int i = 0; i < texts.length; i++) {
					texts[i] = line.getContent().substring(i, i + 1);
					// Content and spellings share positions. For example, content "a-b" with spell
					// "x lyric y" shows the middle slot as the text "lyric".
					if ("-".equals(texts[i])) {
						final LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.line_lrc, null);
						TextView tvLrc = (TextView) llCourse.findViewById(R.id.tv_line_lrc);
						tvLrc.setText(spells[i]);
						llCourseRow.addView(llCourse);
					} else {
						// Ordinary characters use the small word cell, with the same spelling rule
						// as the poem screen.
						final LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.item_word_small, null);
						final TextView tvName = (TextView) llCourse.findViewById(R.id.show_lesson_name);
						tvName.setTypeface(Data.FONT_KAITI);
						tvName.setText(texts[i]);

						final TextView tvSpell = (TextView) llCourse.findViewById(R.id.show_lesson_desc);
						// A missing, empty or "$" spelling entry leaves that character without
						// visible spelling.
						if (i < spells.length && !StringUtils.isEmpty(spells[i]) && !"$".equals(spells[i])) {
							tvSpell.setVisibility(View.VISIBLE);
							tvSpell.setText(spells[i]);
						} else {
							// INVISIBLE keeps the space so the characters in the row stay evenly
							// spaced.
							tvSpell.setVisibility(View.INVISIBLE);
							tvSpell.setText(null);
						}
						llCourseRow.addView(llCourse);
					}
				}
				llLessonImage.addView(llCourseRow);
			}
		}
	}
	
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
		tvName.setTypeface(Data.FONT_KAITI);
	}

	/**
	 * 点击上一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showPrevious(View view) {
		// A result above zero names a neighbouring course and reloads it; otherwise nothing
		// changes.
		int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
		if (cid > 0) {
			courseId = cid;
			super.initCourse(courseId);
		}
	}

	/**
	 * 点击后一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showNext(View view) {
		int cid = OnlineCourseListActivity.getNextCourseId(courseId);
		if (cid > 0) {
			courseId = cid;
			super.initCourse(courseId);
		}
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_study_song;
	}

	@Override
	public void shareApp(View view) {
		// Without a loaded lesson no dialog opens. The shared audio is titled with the course name
		// and linked to the lesson's course.
		if (lesson != null) {
			UMusic music = new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
			music.setTitle(course.getName());
			music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
			music.setThumb(new UMImage(this, Config.getInstance().getThumb(lesson.getCourseId())));
			music.setDescription(getResources().getString(R.string.app_name));
			new ShareDialog(this, music, Config.getInstance().getCourseUrl(lesson.getCourseId()), lesson.getName(), getResources().getString(R.string.app_name)).show();
		}
	}
}
