/*
 * Main menu: shows the courses returned by DB.findCourses in a grid, with a study or test mode
 * picked by radio buttons. The mode lives in type, is saved through SettingDao under
 * "key_setting_study_model", is read back on create, and decides both how the adapter draws items
 * and which screen a tap opens. In onCreate, settingDao must exist before initStudyMode, and the
 * mode must be loaded before loadLessonData passes it to the adapter.
 */
package com.brinotia.english.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;
import com.brinotia.english.adapter.CourseDataAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.listener.CloseApplicationKeyEventHandler;

import java.util.List;

/**
 * 主窗口，选择课程
 *
 */
public class SelectCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<Course> courses;
	private CourseDataAdapter adapter;
	private int type = 0;//0:学习 1:测试
	
	private SettingDao settingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because initStudyMode reads the saved mode from it.
		settingDao= new SettingDao(this);
		initView();
		initStudyMode();
		loadLessonData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Unlike ADBaseActivity.initVip, this assumes the button exists and hides it with
		// INVISIBLE, so it still keeps its space.
		ImageButton ibVip = (ImageButton) findViewById(R.id.btn_vip);
		if (!Constant.vip && Constant.showPayment) {
			ibVip.setVisibility(View.VISIBLE);
		} else {
			ibVip.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initStudyMode(){
		// Defaults to "0" (study) when nothing is saved. Integer.parseInt throws if the stored
		// text is not a number.
		String strType = settingDao.getValue("key_setting_study_model", "0");
		type = Integer.parseInt(strType);
		//设置学习模式
		if(type == 1){
			RadioButton rbStudy = (RadioButton) findViewById(R.id.rb_mode_game);
			rbStudy.setChecked(true);
		}else{
			RadioButton rbStudy = (RadioButton) findViewById(R.id.rb_mode_study);
			rbStudy.setChecked(true);
		}
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.activity_lesson_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//打开显示课程列表
		Course course = courses.get(position);
		if(course != null){
			// Test mode (1) opens SelectWordActivity and study mode opens ShowLessonsActivity;
			// both receive the course id as "category".
			if(type == 1){
				//单词游戏
				Intent intent = new Intent(this, SelectWordActivity.class);
				intent.putExtra("category", course.getId());
				startActivity(intent);
			}else{
				//学习单词
				Intent intent = new Intent(this, ShowLessonsActivity.class);
				intent.putExtra("category", course.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * 显示课程内容
	 */
	public void loadLessonData() {
		// 显示数据
		GridView lvLesson = (GridView) findViewById(R.id.select_lesson);
		courses = DB.findCourses(getApplicationContext());
		// The adapter gets the current mode so the grid can draw items for that mode.
		adapter = new CourseDataAdapter(this, courses, type);
		lvLesson.setAdapter(adapter);
		// 测试和选择模块
		lvLesson.setOnItemClickListener(this);
	}
	
	/**
	 * 改变学习模式
	 * @param view
	 */
	public void changeMode(View view){
		RadioButton rbStudy = (RadioButton) findViewById(R.id.rb_mode_study);
		// The study button is checked → 0; otherwise 1.
		if( rbStudy.isChecked()){
			type = 0;
		}else{
			type = 1;
		}
		// The adapter is updated and redrawn at once. The mode is then saved as "0" or "1" so the
		// next launch restores it.
		adapter.setMode(type);
		adapter.notifyDataSetChanged();
		settingDao.saveSetting("key_setting_study_model", type+"");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The grid is redrawn each time the screen comes back to the foreground.
		adapter.notifyDataSetChanged();
	}
	
	public void showSetting(View view){
		startActivity(new Intent(this, SettingActivity.class));
	}
	
	public void showPayment(View view){
		startActivity(new Intent(this, PaymentActivity.class));
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back-key handling as the grade list: the close handler first, then the default.
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode, event);  
	}
}
