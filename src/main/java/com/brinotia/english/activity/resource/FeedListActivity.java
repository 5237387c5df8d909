/*
 * Loads a page into the inherited web view. It uses the URL stored on the CourseType whose id
 * arrives as intent extra "param_1_", and falls back to a fixed feed URL when that type is null or
 * its URL is empty.
 */
package com.brinotia.english.activity.resource;

import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.StringUtils;

public class FeedListActivity extends WebviewActivity {
	
	private CourseType courseType;
	
	@Override
	protected void initHomePage() {
		setHeaderText("育儿宝典");
		int type = getIntent().getIntExtra("param_1_", -1);
		courseType = CourseDao.getInstance(getApplicationContext()).getCourseType(type);
		if(courseType != null && !StringUtils.isEmpty(courseType.getUrl())){
			handleWebViewLayout(courseType.getUrl());
		} else {
			handleWebViewLayout("https://cpu.baidu.com/1042/YOUR_APP_ID?scid=YOUR_SCID");
		}
	}

}
