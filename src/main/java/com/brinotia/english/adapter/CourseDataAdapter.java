/*
 * Lists courses with a thumbnail, a name, and either a score medal or a favourite toggle, chosen
 * by mode. Scores come from a ScoreDao built in the constructor, and favourite state is read from
 * LocalFavDao when the toggle is clicked. Adding a favourite also sends a request to the data
 * server with the course's network id, and EmptyCallback takes the response. setMode changes which
 * control later binds show.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.LocalFavDao;
import com.brinotia.english.db.dao.ScoreDao;

import java.util.List;

public class CourseDataAdapter extends BaseAdapter {
	
	Context context = null;
	private List<Course> courses;
	private int mode;
	private ScoreDao dao;
	
	public CourseDataAdapter(Context context, List<Course> courses, int mode){
		this.context = context;
		this.courses = courses;
		this.mode = mode;
		// One ScoreDao serves all rows and is queried once per bind.
		dao = new ScoreDao(context);
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_english_lesson, null);
			holder.iv =			(ImageView)convertView.findViewById(R.id.lesson_image);
			holder.tv =			(TextView)convertView.findViewById(R.id.lesson_name);
			holder.medal =		(ImageView)convertView.findViewById(R.id.lesson_medal);
			holder.ibFav =		(ImageButton)convertView.findViewById(R.id.ib_lesson_fav);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Course course = courses.get(position);
		// Medal thresholds: a score of 100 or more gives three stars, 80 to 99 gives two, 60 to 79
		// gives one, and anything lower gives the empty background. For example, 85 shows star_2.
		int score = dao.getScore(course.getId());
		if(score >= 100){
			holder.medal.setImageResource(R.drawable.star_3);
		}else if(score >= 80){
			holder.medal.setImageResource(R.drawable.star_2);
		}else if(score >= 60){
			holder.medal.setImageResource(R.drawable.star_1);
		} else {
			holder.medal.setImageResource(R.drawable.star_bg);
		}
		// Mode 1 shows the medal and hides the favourite button; every other mode does the
		// reverse. The medal image is still set when it is hidden.
		if(mode == 1){
			holder.ibFav.setVisibility(View.GONE);
			holder.medal.setVisibility(View.VISIBLE);
		}else{
			holder.ibFav.setVisibility(View.VISIBLE);
			holder.medal.setVisibility(View.GONE);
		}
		holder.tv.setText(course.getName());
		// ImageWare receives the path "image/" plus the course's image name.
		new ImageWare(holder.iv, context, "image/" + course.getImage());
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
  		// The selection comes from the course's fav field at bind time; a click decides from
  		// LocalFavDao and keeps the field in step.
  		if(course.getFav() > 0){
  			holder.ibFav.setSelected(true);
  		} else {
  			holder.ibFav.setSelected(false);
  		}
		
  		// The listener captures this row's course and holder and is attached again on every bind,
  		// so a recycled view acts on the course it now shows.
  		holder.ibFav.setOnClickListener(v -> {
  			LocalFavDao favDao = LocalFavDao.getInstance(context);
  			if(favDao.isFav(course.getId())){
  				favDao.disfavCourse(course.getId());
  				course.setFav(0);
  				holder.ibFav.setSelected(false);
  			} else {
  				favDao.favCourse(course.getId());
  				course.setFav(1);
  				holder.ibFav.setSelected(true);
  				
  				// Only adding a favourite contacts the server; removing one changes local data
  				// only.
  				RetrofitUtils.buildDataServer().create(DataInterface.class)
 				.getCoursesFav(DB.findNetIdByCourseId(context, course.getId())).enqueue(new EmptyCallback());
  			}
  		});
  		
		return convertView;
	}

	private class ViewHolder{
		ImageView iv;
		TextView tv;
		ImageView medal;
		ImageButton ibFav;
	}
	
	/**
	 * Changing the mode does not redraw existing rows; they pick it up on their next getView.
	 */
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
}
