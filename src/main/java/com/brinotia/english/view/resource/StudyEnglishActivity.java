/*
 * Shows one lesson of an English course at a time: its picture, a single text block made of the
 * name with the description on a second line, and its sound. Lesson selection works as on the
 * Chinese screen. showNext and showPrevious wrap inside a course with several lessons, and move to
 * the adjacent course through initCourse when there is only one lesson. showLesson clamps index
 * into the list before showing anything.
 */
package com.brinotia.english.view.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.umeng.socialize.media.UMImage;

public class StudyEnglishActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		// A null or empty list shows nothing. Otherwise index is clamped into 0..size-1, which
		// covers navigation that stepped past an end without wrapping.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage, this, null, lesson.getImage());
			// A name "apple" with description "a fruit" shows as "apple\na fruit". An empty
			// description leaves just "apple".
			String description = lesson.getName();
			if (!StringUtils.isEmpty(lesson.getDescription())) {
				description += "\n" + lesson.getDescription();
			}
			TextView tvLessonName = (TextView) findViewById(R.id.show_lesson_name);
			tvLessonName.setText(description);
			playSound();
		}
	}

	@Override
	public void showSound(View view) {
		// Multi-lesson courses toggle here: stop if playing, cancel a pending wait, or else play.
		// Single-lesson courses use the inherited handler.
		if (data.size() > 1) {
			if (MediaUtils.isPlaying()) {
				isWaitting = false;
				MediaUtils.stop();
			} else {
				if (isWaitting) {
					MediaUtils.stop();
					isWaitting = false;
				} else {
					playSound();
				}
			}
			showPlayer();
		} else {
			super.showSound(view);
		}
	}

	@Override
	public void showNext(View view) {
		index++;
		// With 3 lessons, index 3 wraps to 0. With one lesson and no next course, the clamp in
		// showLesson pulls index back to 0.
		if (index >= data.size()) {
			// 完成学习当前课程的所有课件以后，继续往服务器请求课件
			if (data.size() > 1) {
				index = 0;
			} else {
				int cid = OnlineCourseListActivity.getNextCourseId(courseId);
				if (cid > 0) {
					index = 0;
					courseId = cid;
					super.initCourse(courseId);
				}
			}
		}
		showLesson();
		isWaitting = false;
	}

	@Override
	public void showPrevious(View view) {
		// With several lessons, index 0 wraps to the last. A single lesson tries the previous
		// course.
		index--;
		if (index < 0) {
			if (data.size() > 1) {
				index = data.size() - 1;
			} else {
				int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
				if (cid > 0) {
					index = 0;
					courseId = cid;
					super.initCourse(courseId);
				}
			}
		}
		showLesson();
		isWaitting = false;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_study_english;
	}

	@Override
	public void shareApp(View view) {
		// Shares the course, not the lesson: the title joins the type name and course name with a
		// dash.
		if (course != null) {
			// 标题，内容，指向的url，缩略图
			CourseType type = courseDao.getCourseType(course.getType());
			new ShareDialog(this, new UMImage(this, Config.getInstance().getThumb(course.getId())), Config.getInstance()
					.getCourseUrl(courseId), type.getName() + "-" + course.getName(), getResources().getString(
					R.string.share_description_default)).show();
		}
	}
}
