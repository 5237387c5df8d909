/*
 * Coloring screen. prepare loads the course and its lessons, then builds the colour grid. A posted
 * task sizes the grid cells and only then loads the course's saved picture (course id plus ".png")
 * into the paint view, starting with the first palette colour. Tapping a grid cell sets that
 * colour on both the picture and the grid highlight. paintView stays null until the posted task
 * has run.
 */
package com.brinotia.english.view.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.quavotia.component.MatrixImageView;
import cn.quavotia.component.PaintOptionDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.ColorItemAdapter;

public class StudyFillColorActivity extends BaseDownloadActivity implements AdapterView.OnItemClickListener {
	private ColorItemAdapter adapter;
	private GridView colorView;
	private MatrixImageView paintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAd();
	}

	/**
	 * 初始化颜色显示列表
	 */
	private void initPattern() {
		colorView = (GridView) findViewById(R.id.gv_color_list);
		adapter = new ColorItemAdapter(this);
		colorView.setAdapter(adapter);
		colorView.setOnItemClickListener(this);
		// post defers the work until the grid is attached and laid out. Cells are a tenth of the
		// screen width tall, e.g. 108 px on a 1080 px screen. The painting is loaded only after
		// that.
		colorView.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout layout = (LinearLayout) findViewById(R.id.ll_color_list);
				adapter.setHeight(QuavotiaUtils.getScreenWidth(StudyFillColorActivity.this) / 10);
				adapter.notifyDataSetChanged();

				showPainting();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_study_fill_color;
	}

	@Override
	protected void prepare() {
		// course must be loaded here because showPainting later reads course.getId().
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);

		ImageButton ibOption = (ImageButton) findViewById(R.id.ib_right_1);
		if (ibOption != null) {
			ibOption.setImageResource(R.drawable.btn_new_option);
			ibOption.setVisibility(View.VISIBLE);
		}
		initPattern();
	}

	public void onRightClick(View view) {
		new PaintOptionDialog(this, paintView).show();
	}

	// 显示当前课件
	private void showPainting() {
		paintView = (MatrixImageView) findViewById(R.id.civ_painting);
		paintView.setImageBitmap(StorageUtils.loadStorageImage(this, course.getId() + ".png"));
		// The paint view and the grid highlight both start on Constant.COLORS[0], so the grid
		// shows the colour actually in use.
		int color = Constant.COLORS[0];
		adapter.setColor(color);
		paintView.setCurColor(color);
		paintView.initListener();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void showLesson() {
		// Only the course name is shown; lessons are not displayed one by one on this screen.
		this.setHeaderText(course.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used directly as an index into Constant.COLORS, so grid cell i must
		// stand for COLORS[i].
		int color = Constant.COLORS[position];
		if (paintView != null) {
			paintView.setCurColor(color);
			adapter.setColor(color);
			adapter.notifyDataSetChanged();
		}
		// The click sound plays even if the picture has not loaded yet.
		MediaUtils.playResource(getApplicationContext(), R.raw.click);
	}
}
