/*
 * Lists the courses of one type. It shows the locally stored courses first, then fetches that
 * type's list from the course API on a worker thread and saves each entry. A handler message then
 * refills the list on the main thread. type and data are static so the study screens can call
 * getNextCourseId and getPreviousCourseId to find neighbouring courses in list order. Tapping a
 * course opens a study screen chosen by its player code and records the study date.
 */
package com.brinotia.english.view.online;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.HttpUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.StudyListAdapter;
import com.brinotia.english.view.resource.StudyEnglishActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineCourseListActivity extends BaseActivity 
		implements OnItemClickListener,  OnClickListener {

	private static final int MESSAGE_SHOW_COURSE_TYPE = 10001;
	private static final int MESSAGE_SHOW_COURSE = 10002;
	
	/**
	 * Shared through static state; while it is 0 both neighbour lookups return 0.
	 */
	private static int type = 0;
	/**
	 * Static so the static neighbour lookups can read the order the user last saw.
	 */
	private static List<Course> data;
	private StudyListAdapter adapter;
	private CourseDao courseDao;
	
	protected ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("course_id", 1);
		courseDao =  new CourseDao(this);
		initCourse();
	}

	private void showCourse() {
		// The list is reused rather than replaced, so an existing adapter keeps pointing at the
		// refreshed contents.
		if (data == null) {
			data = new ArrayList<Course>();
		}else{
			data.clear();
		}
		data.addAll(courseDao.getCourseByType(type));
		// Created only once; initCourse attaches it to the ListView after this first call, so
		// later calls just notify.
		if (adapter == null) {
			adapter = new StudyListAdapter(this, data,onFavClick);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initCourse() {
		showCourse();
		// showCourse has to run before setAdapter, because the adapter does not exist until then.
		ListView lvLesson = (ListView) findViewById(R.id.course_list);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
		queryCourse();
	}

	private void queryCourse() {
		if (HttpUtils.isNetworkConnected(this)==false) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// The configured API base plus "course/type/" and the type; type 5 gives base
					// + "course/type/5".
					String url = Config.getInstance().getCourseApi()+"course/type/"+type;
					String courseIndex = HttpUtils.httpGet(url);
					List<Course> courses = Constant.gson.fromJson(courseIndex,
							new TypeToken<List<Course>>() {
							}.getType());
					// An empty or unparseable answer makes this loop or the parse throw, the catch
					// swallows it, and no refresh message is sent.
					for (Course course : courses) {
						courseDao.saveUnempty(course);
					}
					hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
				} catch (Exception exp) {
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Message 99 redraws the list when the user returns, showing study dates or favourites
		// changed meanwhile.
		hd.sendEmptyMessage(99);
	}

	public Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d("Alden", "received message:" + msg.what);
			// Every message dismisses the dialog if it is showing, whatever its code.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 99:
				adapter.notifyDataSetChanged();
				Log.d("Alden", "refresh data size=" + data.size());
				break;
			case MESSAGE_SHOW_COURSE: 
				showCourse();
				break;
			}
		};
	};
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
		Course course = data.get(position);
		Intent intent = new Intent();
		// Player 2 or 4 opens the listening screen, 3 the story screen, and any other value the
		// general study screen.
		switch(course.getPlayer()){
		case 2 :
		case 4 : intent.setClass(this, StudyListenActivity.class);  break;
		case 3 : intent.setClass(this, StudyStoryActivity.class);  break;
		default: intent.setClass(this, StudyEnglishActivity.class); 
		}
		intent.putExtra("course_id", course.getId());
		this.startActivity(intent);
		// Stores the current date, formatted with DB_FORMAT, as the study time; notify redraws the
		// row.
		courseDao.studyCourse(course.getId(), Constant.DB_FORMAT.format(new Date()));
		adapter.notifyDataSetChanged();
	}
	
	public void clickRight(View view) {
	}

	View.OnClickListener onFavClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The row's tag holds the course id as text.
			int courseId = Integer.parseInt(v.getTag().toString());
			Course cou = courseDao.getCourse(courseId);
			// toggle favourite state
			if(cou.getFav()>0){
				courseDao.favCourse(courseId, 0);
			}else{
				courseDao.favCourse(courseId, 1);
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_list;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer. A positive type reloads and queries the server; otherwise
		// only the handler refill runs, with that type.
		type = (Integer)v.getTag();
		if(type>0){
			showCourse();
			queryCourse();
		}else{
			hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
		}
	}

	public static int getNextCourseId(int curId) {
		if (type == 0) {
			return 0;
		}
		// Compares item i-1 and returns item i: for ids [7, 9, 12], 9 gives 12, while 12, the
		// last, matches nothing and gives 0.
		for (int i = 1; i < data.size(); i++) {
			Course course = data.get(i - 1);
			if (course.getId() == curId) {
				return data.get(i).getId();
			}
		}
		return 0;
	}
	
	public static int getPreviousCourseId(int curId) {
		if (type == 0) {
			return 0;
		}
		// Compares item i and returns item i-1: for ids [7, 9, 12], 9 gives 7, while 7, the first,
		// is never compared and gives 0.
		for (int i = 1; i < data.size(); i++) {
			Course course = data.get(i);
			if (course.getId() ==curId) {
				return data.get(i - 1).getId();
			}
		}
		return 0;
	}
}
