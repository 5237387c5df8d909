/*
 * Free drawing screen built on BezierPaintView. Two radio groups set the pen: one picks the mode
 * (pen 1, brush 2, eraser 3), the other picks a scale. The colour grid sets the pen colour. A demo
 * panel shows the current lesson's name and image and plays its sound. showNext and showPrevious
 * cycle through the course's lessons, wrapping at both ends, and redraw that panel. showClose
 * hides the panel and restores the demo button. showPlayer does nothing while data is null or
 * empty, or index is out of range, so it can be called before lessons are loaded.
 */
package com.brinotia.english.view.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.component.PaintOptionDialog;
import cn.quavotia.component.paint.BezierPaintView;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.ColorItemAdapter;
import com.brinotia.english.data.Data;

public class StudyPaintActivity extends BaseDownloadActivity implements AdapterView.OnItemClickListener {

	/**
	 * Position in data of the lesson shown in the demo panel. It starts at the first lesson and
	 * only showNext and showPrevious change it.
	 */
	protected int index = 0;

	private ColorItemAdapter adapter;
	private GridView colorView;
	private BezierPaintView paintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化笔
		paintView = (BezierPaintView) findViewById(R.id.bpv_painting);
		// The stroke width scales with the screen, e.g. 1080 / 200 = 5 by integer division.
		paintView.setStrokeWidth(QuavotiaUtils.getScreenWidth(this) / 200);

		RadioGroup rgPenMode = (RadioGroup) findViewById(R.id.rg_pen_mode);
		rgPenMode.check(R.id.rb_pen);
		rgPenMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The handler reads the checked id back from the group rather than using
				// checkedId. The pen button and any unmatched id both fall to mode 1.
				int checkId = radioGroup.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.rb_brush:// 笔刷
					paintView.setPenMode(2);
					break;
				case R.id.rb_eraser:// 橡皮
					paintView.setPenMode(3);
					break;
				case R.id.rb_pen:
				default:
					paintView.setPenMode(1);
					break;
				}
			}
		});
		RadioGroup rgPenStroke = (RadioGroup) findViewById(R.id.rg_pen_scale);
		// The smallest scale is preselected. Buttons 1 to 5 map to scales 1, 3, 6, 9 and 12, and
		// unmatched ids fall back to 1.
		rgPenStroke.check(R.id.rb_scale_1);
		rgPenStroke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				int checkId = radioGroup.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.rb_scale_5:
					paintView.setPenScale(12);
					break;
				case R.id.rb_scale_4:
					paintView.setPenScale(9);
					break;
				case R.id.rb_scale_3:
					paintView.setPenScale(6);
					break;
				case R.id.rb_scale_2:
					paintView.setPenScale(3);
					break;
				case R.id.rb_scale_1:
				default:
					paintView.setPenScale(1);
					break;
				}
			}
		});
		// The demo panel opens on start. Its showPlayer call shows nothing until data holds a
		// lesson at index.
		showDemo(null);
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
		// The deferred task only sets the cell height to a tenth of the screen width. Unlike the
		// coloring screen, nothing else waits on it.
		colorView.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout layout = (LinearLayout) findViewById(R.id.ll_color_list);
				adapter.setHeight(QuavotiaUtils.getScreenWidth(StudyPaintActivity.this) / 10);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 显示当前课件
	private void showPlayer() {
		// Any out-of-range index or missing list leaves the panel as it was, with no sound.
		if (data != null && data.size() != 0 && index >= 0 && index < data.size()) {
			lesson = data.get(index);
			if (lesson != null) {
				// 显示文字
				TextView tvName = (TextView) findViewById(R.id.tv_dialog_name);
				tvName.setText(lesson.getName());
				// 显示图片
				ImageView ivimage = (ImageView) findViewById(R.id.iv_dailog_demo_image);
				new ImageWare(ivimage, this, null, lesson.getImage());
				// 播放声音
				playSound();
			}
		}
	}

	/**
	 * 播放音频文件
	 */
	public void playSound() {
		// Playback is skipped when Data.voiceMode is 4 or no lesson has been selected yet.
		if (Data.voiceMode != 4 && lesson != null) {
			MediaUtils.playStorage(this, lesson.getVoice(), null);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_study_paint;
	}

	@Override
	protected void prepare() {
		course = courseDao.getCourse(courseId);
		data = courseDao.getLesson(courseId);
		this.setHeaderText(course.getName());

		ImageButton ibOption = (ImageButton) findViewById(R.id.ib_right_1);
		if (ibOption != null) {
			ibOption.setImageResource(R.drawable.btn_new_option);
			ibOption.setVisibility(View.VISIBLE);
		}

		initPattern();
	}

	public void onRightClick(View view) {
		PaintOptionDialog menu = new PaintOptionDialog(this, paintView, 1);
		menu.show();
	}

	// 显示当前课件
	@Override
	protected void showLesson() {
		showPlayer();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes Constant.COLORS directly, as on the coloring screen.
		int color = Constant.COLORS[position];
		if (paintView != null) {
			paintView.setPenColor(color);
			adapter.setColor(color);
			adapter.notifyDataSetChanged();
		}
		MediaUtils.playResource(getApplicationContext(), R.raw.click);
	}

	public void showDemo(View view) {
		((LinearLayout) findViewById(R.id.ll_demo_dialog)).setVisibility(View.VISIBLE);
		QuavotiaUtils.setStatusBarColor(this, 0xFF0F2C3B);
		showPlayer();
		ImageButton ibDemo = (ImageButton) findViewById(R.id.ib_paint_demo);
		if (ibDemo != null) {
			ibDemo.setVisibility(View.GONE);
		}
	}

	public void showClose(View view) {
		((LinearLayout) findViewById(R.id.ll_demo_dialog)).setVisibility(View.GONE);
		QuavotiaUtils.setStatusBarColor(this, 0xFF38A5DE);
		ImageButton ibDemo = (ImageButton) findViewById(R.id.ib_paint_demo);
		if (ibDemo != null) {
			ibDemo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示 下一个 按钮功能
	 * 
	 * @param view
	 */
	public void showNext(View view) {
		// With 3 lessons, index 2 wraps to 0. An empty list sets index to 0, and showPlayer's
		// guard then shows nothing.
		index++;
		if (index >= data.size()) {
			index = 0;
		}
		showPlayer();
	}

	/**
	 * 显示 上一个 按钮功能
	 * 
	 * @param view
	 */
	public void showPrevious(View view) {
		// With 3 lessons, index 0 wraps to 2. An empty list gives -1, which showPlayer's guard
		// ignores.
		index--;
		if (index < 0) {
			index = data.size() - 1;
		}
		showPlayer();
	}
}
