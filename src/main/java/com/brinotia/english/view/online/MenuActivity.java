/*
 * Shows a grid of course types. It first fills the list from the local database, then refreshes it
 * from a remote index on a worker thread. query runs the fetch while the network is up and parses
 * the JSON with Gson. A non-empty result is saved through the DAO, and the handler is asked to
 * reload from the database on the main thread. Tapping a type opens OnlineCourseListActivity for
 * that type.
 */
package com.brinotia.english.view.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.NetworkUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.WebCourseListItemAdapter;
import com.brinotia.english.listener.CloseApplicationKeyEventHandler;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements  OnItemClickListener {

	private CourseDao dao;
	/**
	 * The same list object is given to the adapter, so load changes its contents in place instead
	 * of replacing it.
	 */
	private List<CourseType> data;
	private WebCourseListItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao =  new CourseDao(this);
		setTitleText(getString(R.string.title_online));
		data = new ArrayList<CourseType>();
		// show must run before load, because load calls notifyDataSetChanged on the adapter
		// created in show.
		show();
		load();
		query();
	}

	public void show() {
		GridView dataView = (GridView) findViewById(R.id.course_list);
		dataView.setOnItemClickListener(this);
		adapter = new WebCourseListItemAdapter(this,data);
		dataView.setAdapter(adapter);
	}

	public void query() {
		if (NetworkUtils.isNetworkConnected(this)) {
			new Thread() {
				@Override
				public void run() {
					try {
						String courseIndex = HttpUtils.httpGet(getResourceUrl());
						List<CourseType> courses = Constant.gson.fromJson(courseIndex,
								new TypeToken<List<CourseType>>() {}.getType());
						// A null or empty answer leaves the stored types untouched, and any
						// network or parse exception is swallowed, so the grid keeps showing local
						// data.
						if(courses!=null&&courses.size()>0){
							dao.saveCourseTypes(courses);
							// The worker thread never touches views; message 1 makes the handler
							// rerun load on the main thread.
							hd.sendEmptyMessage(1);
						}
					} catch (Exception exp) {
					}
				}
			}.start();
		}
	}
	
	private void load(){
		data.clear();
		// Shows only what the DAO returns as available types, which is not necessarily every saved
		// type.
		data.addAll(dao.loadAvailableCourseType());
		adapter.notifyDataSetChanged();
	}

	public Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				Toast.makeText(MenuActivity.this, (String) msg.obj,Toast.LENGTH_LONG).show();
				break;
			case 1:
				load();
				break;
			}
		};
	};

	private String getResourceUrl() {
		return "http://courses.example/catenglish";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_menu;
	}
	

	private void showCourse(int cid) {
		Intent intent = new Intent(MenuActivity.this, OnlineCourseListActivity.class);
		// The extra is named "course_id" but carries the type id; OnlineCourseListActivity reads
		// it as its type.
		intent.putExtra("course_id", cid);
		this.startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The close-application handler gets the key first, and the default handling runs only if
		// it does not consume it.
		return new CloseApplicationKeyEventHandler(this).onKeyDown(event)
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes data, the same list the adapter displays.
		CourseType type = data.get(position);
		showCourse(type.getId());
	}


}
