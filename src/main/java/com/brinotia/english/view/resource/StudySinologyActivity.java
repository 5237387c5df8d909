/*
 * Shows a classic-text lesson four lines per page, each line a row of characters with their
 * spelling, over a background image, and plays its audio. showLesson loads the lines from the
 * lesson's ".lrc" file, or from its name and description, and showPage renders the slice for the
 * current page. Unlike the poem and song screens, previous and next turn pages within the lesson
 * instead of changing course, bounded by getTotalPage. The page field is not reset in showLesson,
 * so a newly shown lesson opens on the page last displayed.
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

public class StudySinologyActivity extends BaseStudyActivity {
	
	private List<Line> lines;
	/**
	 * 当前页
	 */
	private int page = 0;
	/**
	 * 页大小
	 */
	private static final int PAGE_LINES = 4;

	@Override
	protected void showLesson() {
		// Clamps the index into range, e.g. with 4 lessons an index of 9 becomes 3.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			
			// Encoding is detected on one stream, which is then closed, and a fresh stream is
			// parsed from the start. Any open or read failure falls back to the name and
			// description.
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
			
			// The header shows the course's name and description rather than the lesson's.
			showLessonName(course.getName(), course.getDescription());
			showPage();
			playSound();
		}
	}
	
	private void showPage() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lrc);
		if (llLessonImage != null) {
			llLessonImage.removeAllViews();
			for (int j = page * PAGE_LINES; j < lines.size() && j < (page + 1) * PAGE_LINES; j ++) {
				final LinearLayout llCourseRow = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
				Line line = lines.get(j);
				String[] texts = new String[line.getContent().length()];
				// Spellings are split on spaces and matched to characters by position; a missing,
				// empty or "$" entry hides that character's spelling.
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
						// INVISIBLE keeps the cell's space, so rows keep the same height whether
						// or not a spelling is present.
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
		// On the first page this does nothing; it never changes lesson or course.
		if (page > 0) {
			page --;
			showPage();
		}
	}

	/**
	 * 点击后一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showNext(View view) {
		// With 10 lines there are 3 pages, so once page 2 is shown, further clicks do nothing.
		if (page < getTotalPage() - 1) {
			page ++;
			showPage();
		}
	}
	/**
	 * 获取总页数
	 */
	private int getTotalPage() {
		int pageAll = 0;
		if (lines != null && lines.size() > 0) {
			// Integer division plus one for any remainder rounds up, e.g. 9 lines give 2 + 1 = 3
			// pages. No lines give 0.
			pageAll = lines.size() 	/	PAGE_LINES;
			if (lines.size() % PAGE_LINES > 0) {
				pageAll ++;
			}
		}
		return pageAll;
	}

	@Override
	public int getContentLayout() {
		return R.layout.view_resource_study_sinology;
	}

	@Override
	public void shareApp(View view) {
		// Nothing is shared until a lesson is loaded. The shared audio is titled with the course
		// name and linked to the lesson's course.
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
