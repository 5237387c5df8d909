/*
 * Story screen showing one lesson at a time with its image, name and text. showLesson clamps
 * index, loads the image through ImageWare and shows the name. It then replaces the lesson's text
 * with the contents of "<lessonId>.lrc" when that file exists, and plays the sound. showNext and
 * showPrevious step through lessons, and stepping past either end switches to the neighbouring
 * course from OnlineCourseListActivity's static list.
 */
package com.brinotia.english.view.online;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.utils.LrcUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;

import java.io.FileInputStream;
import java.io.IOException;

public class StudyStoryActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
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
		ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
		new ImageWare(ivLessonImage, this, null, lesson.getImage());
		showLessonName(lesson.getName(), lesson.getDescription());
		showLessonContent();
		showImage();
		playSound();
		initWrite();
	}

	@Override
	protected void prepare() {
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
		llContent.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		LinearLayout llCourse = (LinearLayout) View.inflate(this,
				R.layout.item_story_layout, null);
		llContent.addView(llCourse, params);
	}
	
	/**
	 * Only the name is shown; the spell argument is not used.
	 */
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
		tvName.setTypeface(Data.FONT_KAITI);
	}

	protected void showLessonContent() {
		try {
			FileInputStream fis = openFileInput(lesson.getId() + ".lrc");
			// On success the lesson's description is overwritten in memory; on an IOException the
			// stored description is kept.
			lesson.setDescription(LrcUtils.readLrc(fis));
		} catch (IOException e) {
		}
		TextView tvName = (TextView) findViewById(R.id.show_lesson_content);
		tvName.setText(lesson.getDescription());
	}

	public void showNext(View view) {
		// With 3 lessons and index 2, index becomes 3, which is out of range, so the next course
		// is tried; if there is none, showLesson clamps back to 2.
		index++;
		if (index >= data.size()) {
			int cid = OnlineCourseListActivity.getNextCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				// start the next course at its first lesson
				index = 0;
				// initCourse either shows the course at once or starts a download; showLesson
				// below then runs again on whatever data holds.
				super.initCourse(courseId);
			}

		}
		showLesson();
	}

	public void showPrevious(View view) {
		// Stepping back from index 0 gives -1; index is not reset, so after a course switch
		// showLesson clamps it to 0 and the previous course opens at its first lesson.
		index--;
		if (index < 0) {
			int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				super.initCourse(courseId);
			}
		}
		showLesson();
	}
}
