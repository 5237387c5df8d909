/*
 * Shows a poem lesson as rows of characters, each with its spelling, over a background image, and
 * plays the lesson's audio. showLesson picks the lesson at the inherited index and loads its lines
 * from a private ".lrc" file. If that file cannot be opened or read, it builds them from the
 * lesson's name and description instead. It then builds the rows in showPage and starts playback.
 * The lines field is shared by showPage and getTotalPage, so showLesson must fill it before either
 * runs. Previous and next move between whole courses, not between lessons.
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

public class StudyPoemActivity extends BaseStudyActivity {
	
	/**
	 * Parsed lines of the current lesson; null until showLesson has run.
	 */
	private List<Line> lines;

	@Override
	protected void showLesson() {
		// With no lessons nothing is shown. The index is clamped into range first: with 3 lessons,
		// an index of 5 becomes 2 and -1 becomes 0.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			
			// The first stream only serves to detect the text encoding and is then closed. A new
			// stream reads the file from its start for parsing. Either failure falls back to
			// building lines from the lesson's name and description.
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
			
			// The header shows the course's name and description, not the lesson's.
			showLessonName(course.getName(), course.getDescription());
			showPage();
			playSound();
		}
	}
	
	private void showPage() {
		
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lrc);
		if (llLessonImage != null) {
			// Cleared first because showPage runs on every lesson change; without this, rows from
			// earlier lessons would pile up.
			llLessonImage.removeAllViews();
			for (int j = 0; j < lines.size(); j ++) {
				final LinearLayout llCourseRow = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
				Line line = lines.get(j);
				String[] texts = new String[line.getContent().length()];
				// Spellings are space-separated and matched to characters by position. For
				// example, a 3-character line with spell "a $ c" shows "a" and "c" and hides the
				// middle one.
				final String[] spells = line.getSpell().split(" ");
				for (int i = 0; i < texts.length; i++) {
					texts[i] = line.getContent().substring(i, i + 1);
					final LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.item_word_medium, null);
					final TextView tvName = (TextView) llCourse.findViewById(R.id.show_lesson_name);
					tvName.setTypeface(Data.FONT_KAITI);
					tvName.setText(texts[i]);
					final TextView tvSpell = (TextView) llCourse.findViewById(R.id.show_lesson_desc);
					if (i < spells.length && !StringUtils.isEmpty(spells[i]) && !"$".equals(spells[i])) {
						tvSpell.setVisibility(View.VISIBLE);
						tvSpell.setText(spells[i]);
					} else {
						// INVISIBLE rather than GONE keeps the cell's space, so characters without
						// a spelling take the same room as those with one.
						tvSpell.setVisibility(View.INVISIBLE);
						tvSpell.setText(null);
					}
					llCourseRow.addView(llCourse);
				}
				llLessonImage.addView(llCourseRow);
			}
		}
	}
	
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
		tvName.setTypeface(Data.FONT_KAITI);
		TextView tvDesc = (TextView) findViewById(R.id.show_lesson_desc);
		tvDesc.setText(spell);
		// An empty spelling removes the second line from the layout.
		if (StringUtils.isEmpty(spell)) {
			tvDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击上一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showPrevious(View view) {
		// Only a result above zero names a neighbouring course; otherwise the click does nothing.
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
	/**
	 * 获取总页数
	 */
	private int getTotalPage() {
		int pageAll = 0;
		if (lines != null && lines.size() > 0) {
			// Rounds up to whole pages of four lines. For example, 10 lines give 2 full pages plus
			// 1 for the remaining 2, so 3. No lines give 0.
			pageAll = lines.size() 	/	4;
			if (lines.size() % 4 > 0) {
				pageAll ++;
			}
		}
		return pageAll;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_study_poem;
	}

	@Override
	public void shareApp(View view) {
		// Without a loaded lesson no share dialog is opened.
		if (lesson != null) {
			// The shared item is the lesson's audio file, titled with the course name and linked
			// to and illustrated by the lesson's course.
			UMusic music = new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
			music.setTitle(course.getName());
			music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
			music.setThumb(new UMImage(this, Config.getInstance().getThumb(lesson.getCourseId())));
			music.setDescription(getResources().getString(R.string.app_name));
			new ShareDialog(this, music, Config.getInstance().getCourseUrl(lesson.getCourseId()), lesson.getName(), getResources().getString(R.string.app_name)).show();
		}
	}
}
