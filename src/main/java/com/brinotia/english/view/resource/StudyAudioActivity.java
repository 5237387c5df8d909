/*
 * Plays lesson audio and shows the lesson image, with the name and description as text. In a
 * course with several lessons, next and previous wrap within the course. In a single-lesson course
 * they move to the neighbouring course in OnlineCourseListActivity's list and reload it through
 * initCourse, which may download it first.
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

public class StudyAudioActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		if (this.data != null && this.data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage, this, null, lesson.getImage());
			String description = lesson.getName();
			if (!StringUtils.isEmpty(lesson.getDescription())) {
				description = description + "\n" + lesson.getDescription();
			}
			TextView tvLessonName = (TextView) findViewById(R.id.show_lesson_name);
			tvLessonName.setText(description);
			this.playSound();
		}
	}

	@Override
	public void showSound(View view) {
		// With several lessons the clip is stopped, not paused, so the next press plays from the
		// start; a single lesson uses the base pause and resume.
		if (this.data.size() > 1) {
			if (MediaUtils.isPlaying()) {
				this.isWaitting = false;
				MediaUtils.stop();
			} else if (isWaitting) {
				MediaUtils.stop();
				this.isWaitting = false;
			} else {
				this.playSound();
			}
			this.showPlayer();
		} else {
			super.showSound(view);
		}

	}

	@Override
	public void showNext(View view) {
		index++;
		if (index >= data.size()) {
			if (data.size() > 1) {
				index = 0;
			} else {
				// A result of 0 means no next course; index stays at 1 and showLesson clamps it to
				// 0, so the one lesson plays again.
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
		index--;
		if (index < 0) {
			if (data.size() > 1) {
				index = data.size() - 1;
			} else {
				int cid = OnlineCourseListActivity
						.getPreviousCourseId(courseId);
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
		if (course != null) {
			// The share title is the type name, a hyphen, then the course name.
			CourseType type = courseDao.getCourseType(course.getType());
			UMImage umi = new UMImage(this, Config.getInstance().getThumb(
					course.getId()));
			ShareDialog sd = new ShareDialog(this, umi,
					Config.getInstance().getCourseUrl(courseId), type.getName()
							+ "-" + course.getName(), getResources().getString(
							R.string.share_description_default));
			sd.show();
		}
	}
}
