/*
 * Shows the grades returned by DB.findGrades in a grid. Tapping a grade opens ShowCoursesActivity
 * for that grade. The back key goes first to CloseApplicationKeyEventHandler.
 */
package com.brinotia.english.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.english.R;
import com.brinotia.english.adapter.GradeAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.listener.CloseApplicationKeyEventHandler;
import com.brinotia.english.model.Grade;

import java.util.List;

/**
 * 显示年级
 */
public class GradeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	//年级列表
	private List<Grade> grades;
	private GradeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadLessonData();
		setTitleText(getString(R.string.title_course));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_grade_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes grades directly because the adapter was built from this same list.
		Grade grade = grades.get(position);
		Intent intent = new Intent(this, ShowCoursesActivity.class);
		// The grade id travels under the extra name "category", which is the key
		// ShowCoursesActivity is launched with.
		intent.putExtra("category", grade.getId());
		startActivity(intent);
	}

	/**
	 * 显示课程内容
	 */
	public void loadLessonData() {
		// 显示数据
		GridView lvLesson = (GridView) findViewById(R.id.gv_grade_list);
		grades = DB.findGrades(getApplicationContext());
		adapter = new GradeAdapter(this, grades);
		lvLesson.setAdapter(adapter);
		// 点击年级打开课程列表
		lvLesson.setOnItemClickListener(this);
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the handler returns true the key event is consumed; otherwise the default activity
		// handling runs.
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode, event);  
	}
}
