/*
 * Shows a unit's lyric-style text lines, plays its audio and highlights the line whose start time
 * has been reached. An optional .sub file lists sub-lessons; when it has more than one entry, one
 * radio button is built per entry, and subIndex picks the entry whose spell names the .lrc and
 * .mp3 files instead of grade-unit. showLesson refills the line list shared with the adapter and
 * calls playSound, which starts audio and schedules message 101; updateLines then reposts itself
 * every 100 ms while audio plays. Tapping a line seeks the audio to that line's start.
 */
package com.brinotia.english.view.course;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.UnitItemTextAdapter;
import com.brinotia.english.data.Data;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UnitShowTextActivity extends BaseADActivity implements AdapterView.OnItemClickListener{
     
    private UnitItemTextAdapter adapter;
	/**
	 * The same list object is given to the adapter, so showLesson clears and refills it instead of
	 * replacing it.
	 */
	private List<Line> lines = new ArrayList<Line>();
	private int grade=1;
	private int unit=1;
	/**
	 * Selected sub-lesson; the radio button ids and tags equal these indexes.
	 */
	private int subIndex = 0;
	/**
	 * Stays null when the unit has no .sub file.
	 */
	private List<Line> subs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		grade = getIntent().getIntExtra("key_current_grade", 1);
		unit=getIntent().getIntExtra("key_current_unit", 1);
		// 读取子标题
		try {
			// Grade 3 unit 2 reads "3-2.sub"; a missing file leaves subs null.
			subs = LrcUtils.parseLrc(openFileInput(grade + "-" + unit + ".sub"), "UTF-8");
		} catch (FileNotFoundException e) {
		}
		// 显示列表
		adapter = new UnitItemTextAdapter(this, lines);
		ListView lvUnits = (ListView) findViewById(R.id.lv_unit_text);
		lvUnits.setAdapter(adapter);
		lvUnits.setOnItemClickListener(this);
		// 子标题
		if(subs != null && subs.size() > 1) {
			initSubTitle();
		}
		// 显示课程
		showLesson();
		// 初始化广告
		super.initAd();
	}
	
	public void showLesson() {
		// 文件名
		String filename = grade + "-" + unit + ".lrc";
		if(subs != null && subs.size() > 1) {
			// Wraps an out-of-range index back to the first sub-lesson.
			if(subIndex >= subs.size()) {
				subIndex = 0;
			}
			filename = subs.get(subIndex).getSpell() + ".lrc";
		}
		if(lines == null) {
			lines = new ArrayList<Line>();
		}
		// Clearing first keeps old lines from showing if the new file is missing.
		lines.clear();
		// 加载文件
		try {
			FileInputStream fis = openFileInput(filename);
			lines.addAll(LrcUtils.parseLrc(fis, "UTF-8"));
		} catch (FileNotFoundException e) {
		}
		if(lines != null && lines.size() > 0) {
    		// The first parsed line's content becomes the screen title.
    		Line line = lines.get(0);
	    	// 设置标题
	    	TextView tvTitle = (TextView)findViewById(R.id.tv_header_title);
	    	tvTitle.setText(line.getContent());
    	} else {
    		setHeaderText("Unit " + unit);
    	}
    	adapter.notifyDataSetChanged();
		// 播放声音
    	playSound();
	}
	
	private void initSubTitle() {
		RadioGroup rgSubTitle = (RadioGroup)findViewById(R.id.rg_sub_title);
		if(rgSubTitle != null) {
			for(int i = 0; i < subs.size(); i++) {
				Line sub = subs.get(i);
				RadioButton rbSubTitle = new RadioButton(this);
				// Id equals the index, so check(subIndex) below selects the matching button.
				rbSubTitle.setId(i);
				rbSubTitle.setText(sub.getContent());
				rbSubTitle.setButtonDrawable(null);
				rbSubTitle.setBackgroundColor(Color.WHITE);
				rbSubTitle.setPadding(60, 0, 60, 0);
				rbSubTitle.setGravity(Gravity.CENTER);
				rbSubTitle.setTag(i);
				// 选中
				rbSubTitle.setBackgroundResource(R.drawable.toggle_title);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(10, 10, 10, 10);
				rbSubTitle.setLayoutParams(layoutParams);
				rbSubTitle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// The tag holds the index, so a tap reloads text and audio for that
						// sub-lesson.
						subIndex = (Integer)view.getTag();
						showLesson();
					}});
				rgSubTitle.addView(rbSubTitle);
			}
			rgSubTitle.check(subIndex);
		}
	}
	
	// 播放声音
	public void playSound(){
		// 声音模式
		if (Data.voiceMode != 4) {
			// Skipped when Data.voiceMode is 4; otherwise uses the same base name as the text
			// file.
			String filename = grade + "-" + unit + ".mp3";
			if(subs != null && subs.size() > 1) {
				filename = subs.get(subIndex).getSpell() + ".mp3";
			}
			MediaUtils.playStorage(getApplicationContext(), filename);
			// Starts polling 100 ms after playback begins.
			hd.sendEmptyMessageDelayed(101, 100);
	    }
	}
	
	private void updateLines() {
    	// 当前行：开始时间已到的最后一行
    	int position = MediaUtils.getPosition();
    	int current = 0;
    	// Assumes lines are sorted by start time. With starts 0, 2000 and 5000 at position 3000,
    	// current becomes 1.
    	for (int i = 0; i < lines.size() && lines.get(i).getStart() <= position; i++) {
    		current = i;
    	}
    	adapter.setCurrentLine(current);
		adapter.notifyDataSetChanged();
		// Polling stops once playback ends; a new playSound restarts it.
		if(MediaUtils.isPlaying()) {
			hd.sendEmptyMessageDelayed(101, 100);
		}
    }
	
	/**
     * 更新状态
     */
    public Handler hd = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 101:
    				// 更新歌词
    				updateLines();
    				break;
    		}
    	};
    };
	
	@Override
	public int getLayoutId() {		
		return R.layout.activity_unit_show_text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Line line = lines.get(position);
		// Jumps playback to the tapped line's start time.
		MediaUtils.seekTo(line.getStart());
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        MediaUtils.stop();
    }
}
