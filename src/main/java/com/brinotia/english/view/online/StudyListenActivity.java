/*
 * Listening screen that shows a lesson's text in pages of four lines, with spelling above each
 * character. showLesson clamps index and picks the lesson. It reads lines from "<lessonId>.lrc" in
 * private app storage, or builds them from the lesson's name and description when no such file
 * exists, then draws the background, header and current page and plays the sound. showNext and
 * showPrevious move between pages and, past the last or first page, switch to the neighbouring
 * course from OnlineCourseListActivity's static list. prepare reloads the course and inflates the
 * listening layout.
 */
package com.brinotia.english.view.online;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.BackgroundWare;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class StudyListenActivity extends BaseStudyActivity {

	private static final int PAGE_LINES = 4;

	/**
	 * Zero-based page; reset to 0 whenever the course changes.
	 */
	private int page = 0;
	private List<Line> lines;

	@Override
	protected void showLesson() {
		// Nothing to draw while lessons are missing, for example before a download finishes.
		if (data == null || data.size() <= 0) {
			return;
		}
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		lesson = data.get(index);
		
		try {
			FileInputStream fis = openFileInput(lesson.getId()+".lrc");
			lines = LrcUtils.parseLrc(fis);
		} catch (FileNotFoundException e) {
			// Used only when no lrc file has been stored for this lesson.
			lines = MediaUtils.parseContent(lesson.getName(),lesson.getDescription());
		}
		
		LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_lesson_bg);
		new BackgroundWare(llBackground,this,lesson.getImage());
		showLessonName();
		showPage();
		playSound();
		showImage();
		initWrite();
	}

	private void showPage() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_image);
		if (llLessonImage != null) {
			llLessonImage.removeAllViews();
			int j = page * PAGE_LINES;
			while (j < lines.size() && j < ((page + 1) * PAGE_LINES)) {
				LinearLayout llCourseRow = (LinearLayout) View.inflate(this,R.layout.item_show_listen_row, null);
				final Line line = lines.get(j);
				// One cell per character, and spellings line up by position: content "你好" with
				// spell "ni hao" puts "ni" over "你" and "hao" over "好".
				String[] texts = new String[line.getContent().length()];
				String[] spells = line.getSpell().split(" ");
				for (int i = 0; i < texts.length; i++) {
					texts[i] = line.getContent().substring(i, i + 1);
					LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.item_show_listen_word,null);
					
					TextView tvName = (TextView) llCourse.findViewById(R.id.show_lesson_name);
					tvName.setTypeface(Data.FONT_KAITI);
					tvName.setText(texts[i]);
					TextView tvSpell = (TextView) llCourse.findViewById(R.id.show_lesson_desc);
					// A missing, empty or "$" spelling is hidden with INVISIBLE rather than GONE,
					// so the cell keeps its width and the columns stay aligned.
					if (i >= spells.length||StringUtils.isEmpty(spells[i])||"$".equals(spells[i])) {
						tvSpell.setVisibility(View.INVISIBLE);
						tvSpell.setText(null);
					} else {
						tvSpell.setVisibility(View.VISIBLE);
						tvSpell.setText(spells[i]);
					}
					llCourseRow.addView(llCourse);
				}
				llLessonImage.addView(llCourseRow);
				j++;
			}
			// The header is redrawn because it may show the page counter.
			showLessonName();
		}
	}

	protected void showLessonName() {
		LinearLayout llLessonName = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (llLessonName != null) {
			String text = course.getName();
			String spell = course.getDescription();
			// With 10 lines on page 0 the subtitle becomes "( 1 / 3 )"; this replaces the course
			// description when it is empty or the course type is 4.
			if (StringUtils.isEmpty(spell)||course.getType()==4) {
				spell = "( " + (page + 1) + " / " + getTotalPage() + " )";
			}
			llLessonName.removeAllViews();
			LinearLayout llCourse = (LinearLayout) View.inflate(this,R.layout.item_show_listen_title, null);
			TextView tvName= (TextView) llCourse.findViewById(R.id.show_lesson_name);
			tvName.setText(text);
			tvName.setTypeface(Data.FONT_KAITI);
			
			TextView tvDesc = (TextView) llCourse.findViewById(R.id.show_lesson_desc);
			tvDesc.setText(spell);
			llLessonName.addView(llCourse);
		}
	}

	public void showPrevious(View view) {
		showImage();
		// check course
		if (page > 0) {
			page--;
			showPage();
		} else {
			// Already on the first page: go to the previous course, or stay put when the lookup
			// returns 0.
			int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
			if (cid <= 0) {
				return;
			}
			courseId = cid;
			// The page is reset before loading so the new course opens at its first page; index is
			// kept and showLesson clamps it to the new lesson list.
			page = 0;
			super.initCourse(courseId);
		}
	}

	public void showNext(View view) {
		showImage();
		// Index of the last page: 10 lines give 3 pages, so the last index is 2.
		int totalPage = getTotalPage() - 1;
		// check course
		if (page < totalPage) {
			page++;
			showPage();
		} else {
			int cid = OnlineCourseListActivity.getNextCourseId(courseId);
			if (cid <= 0) {
				return;
			}
			courseId = cid;
			page = 0;
			super.initCourse(courseId);
		}
	}
	 
	private int getTotalPage(){
		int pages = 0;
		if(lines==null||lines.size()<=0){
			return 0;
		}
		// Rounds up: 9 lines give 9/4 = 2 full pages plus 1 for the remainder, so 3.
		pages = lines.size() / PAGE_LINES;
		if((lines.size() % PAGE_LINES)>0){
			pages++;
		}
		return pages;
	}
	

	@Override
	protected void prepare() {
		// Reloads from the DAO so the data is current after a download too.
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
		if (llContent != null) {
			// Old content is cleared before the listening layout is inflated and centred in the
			// content area.
			llContent.removeAllViews();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			LinearLayout llCourse = (LinearLayout) View.inflate(this,R.layout.item_listen_layout, null);
			llContent.addView(llCourse,params);
		}
	}
	
}
