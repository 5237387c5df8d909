/*
 * Lists the courses of one course type, first from the local store and then refreshed from a
 * server on a background thread. The type comes from the intent's "course_id" extra, defaulting to
 * 1. showCourse refills the static data list in place so the adapter sees the change, and hd runs
 * refreshes on the main thread. A favourite toggle is written locally and, when switched on, also
 * reported to the server. The static data and type also back getNextCourseId and
 * getPreviousCourseId, which step through the most recently listed courses.
 */
package com.brinotia.english.view.resource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.StudyListAdapter;
import com.brinotia.english.data.Data;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OnlineCourseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The list is static so the neighbour lookups below can read it, and it is cleared and
	 * refilled rather than replaced because the adapter holds this same object.
	 */
	public static List<Course> data;
	private SettingDao settingDao;
	private CourseDao courseDao;
	private StudyListAdapter adapter;
	private static final int MESSAGE_SHOW_COURSE = 10002;
	private static final int MESSAGE_SHOW_COURSE_TYPE = 10001;
	private static int type = 0;
	private CourseType courseType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingDao = SettingDao.getInstance(this.getApplicationContext());
		courseDao = CourseDao.getInstance(this.getApplicationContext());
		type = this.getIntent().getIntExtra("course_id", 1);
		courseType = courseDao.getCourseType(type);
		initCourse();
	}

	public void showCourse() {
		if (data == null) {
			data = new ArrayList<Course>();
		} else {
			data.clear();
		}
		data.addAll(courseDao.getCourseByType(type, Data.courseSort));
		// The adapter is created on the first call from initCourse, and later calls only notify
		// it.
		if (adapter == null) {
			adapter = new StudyListAdapter(this, data, onFavClick);
		} else {
			adapter.notifyDataSetChanged();
		}
		this.setHeaderText(courseType != null ? courseType.getName() : "");
	}

	private void initCourse() {
		this.showCourse();
		ListView lvLesson = (ListView) this.findViewById(R.id.course_list);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
		queryCourse();
	}

	private void queryCourse() {
		// if not network,return
		if (!HttpUtils.isNetworkConnected(this)) {
			return;
		}
		new Thread() {
			public void run() {
				String courseIndex = null;
				try {
					String url = courseType.getUrl();
					// The type's own URL is used unless it is empty or not http, in which case it
					// is built from the course API base plus "course/type/" and the type.
					if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
						url = Config.getInstance().getCourseApi()
								+ "course/type/" + type;
					}
					courseIndex = HttpUtils.httpGet(url);
					List<Course> courses = Constant.gson.fromJson(courseIndex,
							new TypeToken<List<Course>>() {
							}.getType());
					// Each fetched course is saved, and MESSAGE_SHOW_COURSE then reloads the list
					// from the store on the main thread.
					for (Course course : courses) {
						courseDao.saveUnempty(course);
					}
					hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
				} catch (Exception ex) {
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Message 99 redraws the list on return so favourite or download changes made elsewhere
		// show up.
		hd.sendEmptyMessage(99);
	}

	View.OnClickListener onFavClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The view's tag holds the course id.
			final int courseId = Integer.parseInt(view.getTag().toString());
			Course cou = courseDao.getCourse(courseId);
			if (cou.getFav() > 0) {
				courseDao.favCourse(courseId, 0);
			} else {
				courseDao.favCourse(courseId, 1);
				new Thread() {
					@Override
					public void run() {
						try {
							HttpUtils.httpGet(Config.getInstance().getCourseApi()
									+ "course/fav?id=" + courseId);
						} catch (Exception ex) {

						}
					}
				}.start();
			}
			hd.sendEmptyMessage(MESSAGE_SHOW_COURSE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Course course = data.get(position);
		QuavotiaUtils.showCourse(this, course);
	}

	public void clickRight(View view) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_list;
	}

	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("CourseList", "received message:" + msg.what);
			// Every message closes any loading dialog before it is handled.
			closeDialog();
			switch (msg.what) {
			case 99:
				adapter.notifyDataSetChanged();
				Log.d("CourseList", "refresh data size=" + data.size());
				break;
			case MESSAGE_SHOW_COURSE_TYPE:
				break;
			case MESSAGE_SHOW_COURSE:
				showCourse();
				break;
			}
		}
	};

	public static int getNextCourseId(int curId) {
		if (type != 0) {
			// Checks adjacent pairs: with ids [5, 8, 9] and curId 8, i = 2 matches 8 and returns
			// 9; the last course, an unknown id or type 0 returns 0.
			for (int i = 1; i < data.size(); i++) {
				Course course = data.get(i - 1);
				if (course.getId() == curId) {
					return data.get(i).getId();
				}
			}
		}
		return 0;
	}

	public static int getPreviousCourseId(int curId) {
		if (type != 0) {
			// With ids [5, 8, 9] and curId 8, i = 1 matches 8 and returns 5; the first course, an
			// unknown id or type 0 returns 0.
			for (int i = 1; i < data.size(); i++) {
				Course course = data.get(i);
				if (course.getId() == curId) {
					return data.get(i - 1).getId();
				}
			}
		}
		return 0;
	}
}
