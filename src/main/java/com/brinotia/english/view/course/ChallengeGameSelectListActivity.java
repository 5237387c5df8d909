/*
 * Shows the courses from the local database in a grid; tapping one opens `SelectWordActivity` with
 * that course's id. The grid is filled once, in `onCreate`.
 */
package com.brinotia.english.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;
import com.brinotia.english.adapter.CourseDataAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.view.english.SelectWordActivity;

import java.util.List;

public class ChallengeGameSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CourseDataAdapter adapter;
	private List<Course> courses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadLessonData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// `courses` is the same list given to the adapter, so the grid position indexes it
		// directly.
		Course course = courses.get(position);
		Intent intent = new Intent(this, SelectWordActivity.class);
		intent.putExtra("course_id", course.getId());
		startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_course;
	}

	public void loadLessonData() {
		GridView lvLesson = (GridView) findViewById(R.id.gv_select_course);
		// Loaded once; the grid is not reloaded on resume.
		courses = DB.findCourses(this);
		adapter = new CourseDataAdapter(this, courses, 1);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
	}
}
