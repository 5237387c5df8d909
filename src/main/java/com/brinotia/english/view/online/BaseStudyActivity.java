/*
 * Abstract base for full-screen lesson screens that load a course and its lessons from CourseDao
 * and hand drawing to subclasses. onCreate reads the course id from the intent and calls
 * initCourse. initCourse either renders at once, with prepare then showLesson, or deletes stored
 * lessons and starts CourseDownloader with handler hd. Through hd the downloader reports progress,
 * failure or completion, and completion runs the same prepare-then-showLesson pair. The shared
 * flag Constant.voiceEnable gates all sound, and the writing panel (showWrite) and the lesson
 * image (showImage) take turns being visible in one layout.
 */
package com.brinotia.english.view.online;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.component.WriteView;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.utils.CourseDownloader;
import com.brinotia.english.view.ADBaseActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseStudyActivity extends ADBaseActivity {

	/**
	 * Replaced in onCreate by the "course_id" extra, and reassigned by subclasses when they move
	 * to a neighbouring course before calling initCourse again.
	 */
	protected int courseId = 0;
	/**
	 * Position of the shown lesson in data; subclasses clamp it into range before reading.
	 */
	protected int index = 0;
	/**
	 * Text handed to the writing panel; initWrite and showWriteFirst reduce it to the first
	 * character of the lesson name.
	 */
	protected String writeText;
	
	protected Course course;
	protected Lesson lesson;
	protected List<Lesson> data;
	protected CourseDao courseDao;
	protected WriteView mPaintView;
	
	/**
	 * Exists only once a download has started; the handler dismisses it on completion or failure.
	 */
	protected ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		showVoiceButton();
		
		courseDao = new CourseDao(this);
		// Falls back to course 1 when the extra is absent.
		courseId = getIntent().getIntExtra("course_id", 1);
		initCourse(courseId);
		super.initAd();
	}

	protected abstract void showLesson() ;
	protected abstract void prepare() ;
	

	protected void initCourse(int cid) {
		course = courseDao.getCourse(cid);
		data = courseDao.getLesson(cid);
		// The stored copy counts as usable only when the course row, the lesson list and the image
		// are all present and the state is positive; anything else triggers a fresh download.
		if (course == null || data == null || course.getImage() == null || course.getState()<=0) {
			if(course!=null){
				// Uses the field courseId; every caller sets it to the same value as cid before
				// calling.
				courseDao.deleteLesson(courseId);
			}
			dialog = ProgressDialog.show(this, "", getString(R.string.info_loading), true);
			dialog.setCancelable(true);
			// Nothing is rendered here; the lesson appears only when the downloader posts message
			// 1 to hd.
			CourseDownloader.start(getApplicationContext(), course, hd);
		} else {
			// prepare must come first because it reloads data and inflates the layout that
			// showLesson fills.
			prepare();
			showLesson();
		}
	}

	protected void initWrite(){
		 // A lesson named "Apple" gives "A"; with no lesson, getTitleString returns "" and
		 // writeText becomes "".
		 String lessonName = getTitleString();
		 if(lessonName!=null&&lessonName.length()>=1){
			 writeText = lessonName.substring(0,1);
		 }else{
			 writeText = "";
		 }
	}
	
	/**
	 * Built as a field while the activity is created on the main thread, so messages from the
	 * download thread are handled there and may touch views.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				// show download progress
				if (dialog != null && dialog.isShowing()) {
					// With arg2 = 40 the dialog shows the loading text followed by "40%"; if the
					// user has cancelled the dialog, progress is ignored.
					dialog.setMessage(getString(R.string.info_loading)
							+ msg.arg2 + "%");
				}
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				prepare();
				showLesson();
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only reports the failure; no retry is made and the content area stays empty.
				Toast.makeText(getApplicationContext(), "课程下载失败，请稍后再试。", Toast.LENGTH_LONG).show();
				break;
			case 102:
				// The default showNextPage does nothing, so message 102 has an effect only in
				// subclasses that override it.
				showNextPage();
				break;
			}
		};
	};
	
	protected void showNextPage(){}
	
	public void playSound() {
		if (Constant.voiceEnable && lesson != null) {
			MediaUtils.playStorage(this,lesson.getVoice());
		}
	}

	public void playEffect() {
		if (Constant.voiceEnable && lesson != null) {
			MediaUtils.playStorage(this,lesson.getEffort());
		}
	}

	public void showCurrent(View view) {
		showLesson();
	}

	public void playEffect(View v) {
		playEffect();
	}

	public void clickRight(View view) {
		// A static flag, so the choice carries over to every other study screen.
		Constant.voiceEnable = !Constant.voiceEnable;
		showVoiceButton();
		if(!Constant.voiceEnable){
			MediaUtils.stop();
		}
		
	}

	private void showVoiceButton() {}

	public static boolean isContainChinese(String str) {
		// Matches a single character in the CJK ideograph block, and find succeeds on the first
		// one anywhere: "a猫" gives true, "cat" gives false.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	protected void showImage() {
		LinearLayout llLessonImage = (LinearLayout) findViewById(R.id.ll_lesson_image);
		if (llLessonImage != null) {
			llLessonImage.setVisibility(View.VISIBLE);
		}
		LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
		if (llShowWrite != null) {
			llShowWrite.setVisibility(View.GONE);
		}
	}

	public void showWrite(View view) {
		// The clicked view must be a TextView; text with any Chinese character opens the writing
		// panel, other text only replays the lesson sound.
		writeText = ((TextView) view).getText().toString();
		if (isContainChinese(writeText)) {
			showWrite(writeText);
		} else {
			playSound();
		}
	}

	
	

	public void showWriteFirst(View view) {
		// Same fallback as initWrite, for when nothing has been picked yet.
		if(StringUtils.isEmpty(writeText)){
			 String lessonName = getTitleString();
			 if(lessonName!=null&&lessonName.length()>=1){
				 writeText = lessonName.substring(0,1);
			 }else{
				 writeText = "";
			 }
		}
		showWrite(writeText);
	}

	protected void showWrite(String text) {
		LinearLayout llShowWrite = (LinearLayout) findViewById(R.id.ll_write_word);
		if (llShowWrite != null) {
			llShowWrite.removeAllViews();
			llShowWrite.setVisibility(View.VISIBLE);
			// canvas size follows the shorter screen side
			int WIDTH = 0;  
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
			// The smaller side is used, so the result is the same in either orientation: 1080×1920
			// gives WIDTH 1080 and a canvas of 1080*17/20 = 918 pixels.
			if(mDisplayMetrics.widthPixels<mDisplayMetrics.heightPixels){
				WIDTH = mDisplayMetrics.widthPixels;
			}else{
				WIDTH = mDisplayMetrics.heightPixels;   
			}
			int mCanvasWidth = WIDTH * 17 / 20;
			// Each call builds a new WriteView; removeAllViews above drops the previous one.
			mPaintView = new WriteView(this, mCanvasWidth);
			llShowWrite.addView(mPaintView);
			mPaintView.showText(text);
			((LinearLayout) findViewById(R.id.ll_lesson_image)).setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}

	public String getTitleString() {
		// Returns "" rather than null before a lesson is chosen, so callers can check the length
		// safely.
		if(lesson==null){return "";}
		return lesson.getName();
	}
	
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // Stops any sound started through MediaUtils so it does not keep playing after the screen
		 // closes.
		 MediaUtils.stop();
	 }

}
