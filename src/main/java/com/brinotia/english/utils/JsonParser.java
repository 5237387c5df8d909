/*
 * Turns server JSON into Course models. A course-list array becomes lightweight Course entries. A
 * downloaded course's index.json becomes a full Course with its Lessons, under the id the caller
 * passes rather than one read from the JSON. Missing images fall back to names built from ids, and
 * every parsed course starts with state 0.
 */
package com.brinotia.english.utils;

import android.util.Log;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	public static List<Course> parseCourseData(String data) throws JSONException {
		List<Course> courses = new ArrayList<Course>();
		JSONArray array = new JSONArray(data);
		for(int i=0;i<array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			Course course = new Course();
			course.setId(obj.optInt("id"));
			course.setName(obj.optString("name"));
			String courseImage = obj.optString("image");
			// optString gives "" for a missing key, so course 7 with no image becomes "C7.jpg".
			if(courseImage == null || "".equals(courseImage)){
				courseImage = "C"+course.getId()+".jpg";
			}
			course.setImage(courseImage);
			course.setType(obj.optInt("type"));
			course.setAge(obj.optInt("age"));
			course.setState(0);
			
			courses.add(course);
		}
		return courses;
	}
	
	public static Course parseFullCourseData(final String data,int cid) throws JSONException {
		Log.d("DOWNLOAD", "Start Parse JSON:"+data);
		Course course = new Course();
		JSONObject obj = new JSONObject(data);
		// The caller's cid wins over any id in the JSON and is also copied into each lesson's
		// course id.
		course.setId(cid);
		course.setName(obj.optString("name"));
		String courseImage = obj.optString("image");
		if(courseImage == null || "".equals(courseImage)){
			courseImage = "C"+course.getId()+".jpg";
		}
		course.setImage(courseImage);
		String courseDesc = obj.optString("description");
		if(courseDesc == null || "".equals(courseDesc)){
			courseDesc = "";
		}
		course.setDescription(courseDesc);
		course.setType(obj.optInt("type"));
		course.setAge(obj.optInt("age"));
		course.setState(0);
		
		// getJSONArray throws JSONException when "lessons" is absent, so the whole parse fails
		// rather than returning a course with no lessons.
		JSONArray lessons = obj.getJSONArray("lessons");
		for(int i=0; i< lessons.length(); i++){
			JSONObject lessonObj = lessons.getJSONObject(i);
			Lesson lesson = new Lesson();
			lesson.setId(lessonObj.optInt("id"));
			lesson.setType(lessonObj.optInt("type"));
			lesson.setName(lessonObj.optString("name"));
			lesson.setDescription(lessonObj.optString("description"));
			// 课时的图片、声音与音效文件（解压在应用存储中），默认 <id>.jpg / <id>.mp3
			lesson.setImage(lessonObj.optString("image", lesson.getId() + ".jpg"));
			lesson.setVoice(lessonObj.optString("voice", lesson.getId() + ".mp3"));
			// Unlike image and voice, a missing effort stays null instead of getting a default
			// name.
			lesson.setEffort(lessonObj.optString("effort", null));
			lesson.setCourseId(course.getId());
			
			course.addLesson(lesson);
		}
		
		return course;
	}
}
