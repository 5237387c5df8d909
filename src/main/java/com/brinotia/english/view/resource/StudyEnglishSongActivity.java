/*
 * Shows a song lesson: picture, title, and lyrics read from a private file named after the lesson
 * id with ".lrc". When that file does not exist, the lines are built from the lesson's name and
 * description instead. Each lyric line becomes one inflated row in the lyrics list. Moving past
 * either end of the course switches to the adjacent course rather than wrapping. shareApp shares
 * the lesson's audio as music.
 */
package com.brinotia.english.view.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.R;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudyEnglishSongActivity extends BaseStudyActivity {

	/**
	 * Lines of the lesson last shown; each call to showLessonContent replaces it.
	 */
	private List<Line> lines;

	@Override
	public void showLesson() {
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
			showLessonContent();
			playSound();
		}
	}

	/**
	 * The spell argument is ignored here; only the title text is shown.
	 */
	protected void showLessonName(String text, String spell) {
		TextView tvName = (TextView) findViewById(R.id.show_lesson_name);
		tvName.setText(text);
	}

	protected void showLessonContent() {
		try {
			// The file is opened twice. The first stream is consumed only to detect the text
			// encoding and is then closed. A fresh stream is then parsed with that encoding, since
			// the first one has already been read through.
			FileInputStream fis = openFileInput(lesson.getId() + ".lrc");
			String dataCode = LrcUtils.getTxtEncode(fis);
			fis.close();
			lines = LrcUtils.parseLrc(openFileInput(lesson.getId() + ".lrc"), dataCode);
		} catch (FileNotFoundException e) {
			lines = MediaUtils.parseContent(lesson.getName(), lesson.getDescription());
		} catch (IOException e) {
			// Any other read failure returns early, leaving the previous lyric rows on screen.
			return;
		}

		LinearLayout llLrc = (LinearLayout) findViewById(R.id.ll_lrc);
		if (llLrc != null) {
			llLrc.removeAllViews();
			for (Line line : lines) {
				LinearLayout llCourseRow = (LinearLayout) View.inflate(this, R.layout.line_lrc, null);
				TextView tvLrc = (TextView) llCourseRow.findViewById(R.id.tv_line_lrc);
				tvLrc.setText(line.getContent());
				llLrc.addView(llCourseRow);
			}
		}
	}

	@Override
	public void showNext(View view) {
		index++;
		// Unlike the other study screens, there is no wrap within the course. Past either end it
		// asks for the adjacent course, which starts at its first lesson. showLesson then clamps
		// index into whatever data holds.
		if (index >= data.size()) {
			// 完成学习当前课程的所有课件以后，继续往服务器请求课件
			int cid = OnlineCourseListActivity.getNextCourseId(courseId);
			if (cid > 0) {
				index = 0;
				courseId = cid;
				super.initCourse(courseId);
			}
		}
		showLesson();
	}

	@Override
	public void showPrevious(View view) {
		// Here index is not reset when switching courses. It stays -1, and showLesson clamps it to
		// 0, so the previous course opens at its first lesson. The same happens when there is no
		// previous course.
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

	@Override
	protected int getContentLayout() {
		return R.layout.view_resource_study_english_song;
	}
	
	@Override
	public void shareApp(View view) {
		// Shares the current lesson's audio file. The title is the course name, while the link and
		// thumbnail use the lesson's own course id.
		if (lesson != null) {
			UMusic music = new UMusic(Config.getInstance().getAudioFile(lesson.getId()));
			music.setTitle(course.getName());// 音乐的标题
			music.setmTargetUrl(Config.getInstance().getCourseUrl(lesson.getCourseId()));
			music.setThumb(new UMImage(this, Config.getInstance().getThumb(lesson.getCourseId())));
			music.setDescription(getResources().getString(R.string.app_name));
			new ShareDialog(this, music, Config.getInstance().getCourseUrl(lesson.getCourseId()), lesson.getName(),
					getResources().getString(R.string.app_name)).show();
		}
	}
}
