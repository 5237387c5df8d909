/*
 * Shows a story lesson as an image, a title and a text body, and plays its audio. showLesson picks
 * the lesson at the clamped index and sets the title. showLessonContent then replaces the lesson's
 * description with text read from its ".lrc" file, when that file exists. Next and previous step
 * through lessons and cross into neighbouring courses at either end.
 */
package com.brinotia.english.view.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.utils.LrcUtils;

import com.brinotia.english.R;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class StudyStoryActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		// Does nothing without lessons; otherwise it clamps the index, e.g. 3 lessons and index 3
		// give 2.
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			
			// 显示图片
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			new ImageWare(ivLessonImage, this, null, lesson.getImage());

			showLessonName(lesson.getName(), lesson.getDescription());
			showLessonContent();
			
			playSound();
		}		
	}

	/**
	 * The spelling argument is not shown; only the title is set.
	 */
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
	}
	
	protected void showLessonContent() {
		try {
			// When the file is found, its text replaces the lesson's description. When it is
			// missing, the existing description is shown unchanged.
			FileInputStream fis = this.openFileInput(lesson.getId() + ".lrc");
			lesson.setDescription(LrcUtils.readLrc(fis, true));
		} catch (FileNotFoundException e) {
			
		}
		
		TextView tvName = (TextView) findViewById(R.id.show_lesson_content);
		tvName.setText(lesson.getDescription());
	}

	/**
	 * 点击后一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showNext(View view) {
		// Past the last lesson the next course starts at its first lesson. Without one, showLesson
		// clamps index back to the last lesson.
		index ++;
		if (index >= data.size()) {
			int cid = OnlineCourseListActivity.getNextCourseId(courseId);
			if (cid > 0) {
				index = 0;
				courseId = cid;
				super.initCourse(courseId);
			}
		}
		showLesson();
	}

	/**
	 * 点击上一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showPrevious(View view) {
		// With a previous course, the index stays -1 and showLesson clamps it to 0, so that course
		// opens at its first lesson. Without one, the first lesson of this course is shown again.
		index --;
		if (index < 0) {
			int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
			if (cid > 0) {
				courseId = cid;
				super.initCourse(courseId);
			}
		}
		showLesson();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_study_story;
	}

	@Override
	public void shareApp(View view) {
		// Only runs once a lesson is loaded. It shares the lesson's audio, titled with the course
		// name and linked to its course.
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
