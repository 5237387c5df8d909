/*
 * Loads a course and its lessons from the local course store and either shows them through the
 * subclass hooks prepare and showLesson or starts a download whose progress and result come back
 * as messages on hd. onCreate stores the voice setting in a shared static and reads the course id
 * from the intent, defaulting to 1, before initCourse runs. Subclasses implement prepare and
 * showLesson, which run once the course is usable locally or when a partial course cannot be
 * resumed offline.
 */
package com.brinotia.english.view.resource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.Data;
import com.brinotia.english.utils.CourseDownloader;

import java.util.List;

public abstract class BaseDownloadActivity extends BaseADActivity {
	protected Course course;
	protected List<Lesson> data;
	protected Lesson lesson;
	protected CourseDao courseDao;
	protected int courseId = 0;
	protected boolean playerInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseDao = CourseDao.getInstance(this.getApplicationContext());
		// 发音设置（我的 - 发音），4 为不发音
		Data.voiceMode = settingDao.getIntValue("key_setting_voice_flag", 0);
		courseId = this.getIntent().getIntExtra("course_id", 1);
		initCourse(courseId);
	}

	protected void initCourse(int cid) {
		course = courseDao.getCourse(cid);
		data = courseDao.getLesson(cid);
		playerInited = false;
		// The course is downloaded when its row, lessons or image is missing or its state is not
		// positive; stored lessons are deleted first whenever a course row exists.
		if (course == null || data == null || course.getImage() == null
				|| course.getState() <= 0) {
			if(course != null){
				courseDao.deleteLesson(courseId);
			}
			// course not available locally, download it
			showDialog(getString(R.string.info_loading));
			CourseDownloader.start(this.getApplicationContext(), course, hd);
		} else if (course.getCurrentTime() <= 0
				|| course.getCurrentTime() >= course.getLastTime()) {
			// course exists,show course
			prepare();
			showLesson();
		} else {
			if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
				// continue downloading if find partly
				showDialog(getString(R.string.info_loading));
				CourseDownloader.start(this.getApplicationContext(), course, hd);
			} else {
				// show course if can't connection network
				prepare();
				showLesson();
			}
		}
	}

	protected abstract void prepare();

	protected abstract void showLesson();

	/**
	 * Handles download messages: 1 is success, 2 is progress with the percentage in arg2, 3 is
	 * failure, and 99 shows the String in obj as a toast.
	 */
	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // download success
				closeDialog();
				// Checking finished keeps a download that completes while the activity is closing
				// from building its views.
				if (!finished) {
					prepare();
					showLesson();
				}
				break;
			case 2: // download progress
				setDialog(BaseDownloadActivity.this
						.getString(R.string.info_loading) + msg.arg2 + "%");
				break;
			case 3: // download failed
				closeDialog();
				toast("课程下载失败，请稍后再试。");
				break;
			case 99:
				toast((String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending download messages stops dialog and view updates from running after
		// destruction.
		hd.removeCallbacksAndMessages(null);
	}
}
