/*
 * Shows one lesson of a Chinese course at a time: its picture, its name laid out one character per
 * cell with the matching space-separated spelling token in each cell, and its sound. The inherited
 * list data and position index drive everything. showNext and showPrevious move index, then
 * showLesson clamps it and redraws. A course with several lessons wraps around at either end. A
 * single-lesson course instead asks OnlineCourseListActivity for the adjacent course id and
 * reloads through initCourse. shareApp opens a share dialog for the whole course.
 */
package com.brinotia.english.view.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.umeng.socialize.media.UMImage;

public class StudyChineseActivity extends BaseStudyActivity {

	@Override
	public void showLesson() {
		// A null or empty list leaves the screen untouched. Otherwise index is clamped into
		// 0..size-1, so with 3 lessons an index of 5 becomes 2 and -1 becomes 0. Navigation relies
		// on this clamp when it steps past an end without wrapping.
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
			showLessonName(lesson.getName(), lesson.getDescription());
			playSound();
		}
	}

	@Override
	public void showWrite(View view) {
		// playMode is reset to 0 before showPlayer redraws the player, and both happen before the
		// inherited handler runs.
		playMode = 0;
		showPlayer();
		super.showWrite(view);
	}

	@Override
	public void showSound(View view) {
		// Only courses with more than one lesson are handled here; a single lesson falls through
		// to the inherited handler. If audio is playing, the tap stops it. If nothing plays but
		// isWaitting is set, the tap stops and clears the wait. Otherwise it plays the current
		// sound. showPlayer refreshes after each case.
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

	protected void showLessonName(String text, String spell) {
		LinearLayout llLessonName = (LinearLayout) findViewById(R.id.ll_lesson_name);
		if (llLessonName != null) {
			llLessonName.removeAllViews();
			// The single-entry default keeps a null spell usable as an array of length one; a null
			// text shows no cells.
			String[] spells = { spell };
			String[] texts = {};
			if (spell != null) {
				spells = spell.split(" ");
			}
			if (text != null) {
				texts = new String[text.length()];
			}
			// Character i is paired with spelling token i. For example, text "你好" with spell "ni
			// hao" gives "ni" over 你 and "hao" over 好.
			for (int i = 0; i < texts.length; i++) {
				texts[i] = text.substring(i, i + 1);
				LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.item_word_big, null);
				TextView tvName = (TextView) llCourse.findViewById(R.id.show_lesson_name);
				tvName.setTypeface(Data.FONT_KAITI);
				tvName.setText(texts[i]);
				TextView tvSpell = (TextView) llCourse.findViewById(R.id.show_lesson_desc);
				// Characters beyond the last token, and empty tokens produced by doubled spaces,
				// get their spelling view hidden and its text cleared. This matters because the
				// cells are newly inflated.
				if (i < spells.length && !StringUtils.isEmpty(spells[i])) {
					tvSpell.setVisibility(View.VISIBLE);
					tvSpell.setText(spells[i]);
				} else {
					tvSpell.setVisibility(View.GONE);
					tvSpell.setText(null);
				}
				llLessonName.addView(llCourse);
			}
		}
	}

	@Override
	public void showNext(View view) {
		// With 4 lessons, index 3 becomes 4 and wraps to 0. With one lesson, index becomes 1. If
		// there is no next course (cid <= 0), index stays 1 and showLesson clamps it back to 0, so
		// the same lesson is shown again.
		index++;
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
		// The wait flag is cleared only after showLesson has started the new lesson's sound.
		isWaitting = false;
	}

	@Override
	public void showPrevious(View view) {
		// This mirrors showNext. With several lessons, index 0 wraps to the last one. With one
		// lesson and no previous course, -1 is clamped to 0 by showLesson.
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
		return R.layout.view_resource_study_chinese;
	}

	@Override
	public void shareApp(View view) {
		// Nothing is shared until course is loaded. The share title is the course type name, a
		// dash, then the course name. The thumbnail comes from course.getId() and the link from
		// courseId.
		if (course != null) {
			// 标题，内容，指向的url，缩略图
			CourseType type = courseDao.getCourseType(course.getType());
			new ShareDialog(this, new UMImage(this, Config.getInstance().getThumb(course.getId())), Config.getInstance()
					.getCourseUrl(courseId), type.getName() + "-" + course.getName(), getResources().getString(
					R.string.share_description_default)).show();
		}
	}
}
