/*
 * Shows an English sentence lesson as a pager of lines with a row of numbered radio buttons, one
 * per line, and plays the audio of the selected line. showLesson loads the lines the same way the
 * other study screens do. It then wires the pager and the radio group together: swiping checks the
 * matching button, and checking a button selects the page and plays "<lessonId>-<page+1>.mp3"
 * through selectPage. The click handlers share the page field and the inherited isWaitting flag.
 * Next and previous step through lessons and cross into neighbouring courses at either end.
 */
package com.brinotia.english.view.resource;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishSentencePagerAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudySentenceActivity extends BaseStudyActivity {
	
	private List<Line> lines;
	/**
	 * 适配器
	 */
	private EnglishSentencePagerAdapter adapter;
	/**
	 * 分页容器
	 */
	private RadioGroup rgPage;
	/**
	 * 页面宿主
	 */
	private ViewPager vp;
	/**
	 * 选中页
	 */
	private int page = 0;

	@Override
	public void showLesson() {
		if (data != null && data.size() > 0) {
			if (index >= data.size()) {
				index = data.size() - 1;
			}
			if (index < 0) {
				index = 0;
			}
			lesson = data.get(index);
			
			// 显示图片
			ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
			
			new ImageWare(ivLessonImage, this, null, lesson.getImage());
			
			// 解析Lrc文件
			if (!StringUtils.isEmpty(lesson.getName())) {
				try {
					/*
					 * 读取文件编码格式
					 */
					FileInputStream fis = this.openFileInput(lesson.getId() + ".lrc");
					String dataCode = LrcUtils.getTxtEncode(fis);
					fis.close();
					lines = LrcUtils.parseLrc(this.openFileInput(lesson.getId() + ".lrc"), dataCode);
				} catch (FileNotFoundException e) {
					lines = MediaUtils.parseContent(lesson.getName(), lesson.getDescription());
				} catch (IOException e) {
					lines = MediaUtils.parseContent(lesson.getName(), lesson.getDescription());
				}
			}
			
	        // Pager, buttons and audio are set up only when there is at least one line.
	        if (lines != null && lines.size() > 0) {
	        	adapter = new EnglishSentencePagerAdapter(getApplicationContext(), lines);
	        	vp = (ViewPager) findViewById(R.id.vp_lesson_name);
	        	vp.setAdapter(adapter);
	        	// showLesson runs on every lesson change, so old listeners are removed before a
	        	// new one is added to the same pager.
	        	vp.clearOnPageChangeListeners();
	        	vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    				@Override
    				public void onPageScrollStateChanged(int state) {
    					
    				}

    				@Override
    				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    					
    				}

    				@Override
    				public void onPageSelected(int position) {
    					rgPage.check(lesson.getId() * 10 + position);
    				}
    			});

	        	rgPage = (RadioGroup) findViewById(R.id.rg_line_page);
	        	if (rgPage != null) {
	        		// Buttons from the previous lesson are removed so that only this lesson's
	        		// lines are listed.
	        		rgPage.removeAllViews();
    				for (int i = 0; i < lines.size(); i ++) {
    					RadioButton rbPage = (RadioButton) View.inflate(getApplicationContext(), R.layout.item_radio_button, null);
    					rbPage.setText(String.valueOf(i + 1));
    					rbPage.setId(lesson.getId() * 10 + i);
    					rbPage.setWidth(QuavotiaUtils.dip2px(getApplicationContext(), 24));
    					rbPage.setHeight(QuavotiaUtils.dip2px(getApplicationContext(), 24));
    					rgPage.addView(rbPage);
    				}
    			}
	        	// The first line's button is checked before this lesson's check listener is set.
	        	// The first line's audio is started explicitly at the end of this block.
	        	rgPage.check(lesson.getId() * 10);

	        	rgPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Subtracting the lesson's base id recovers the line. For example, id 72
						// in lesson 7 gives page 2, which is then played and shown in the pager.
						selectPage(checkedId - lesson.getId() * 10);
						vp.setCurrentItem(checkedId - lesson.getId() * 10);
					}
				});

	        	// Uses the page field, which next and previous reset to 0 before calling
	        	// showLesson. For lesson 7 this gives "7-1.mp3".
	        	lesson.setVoice(lesson.getId() + "-" + (page + 1) + ".mp3");
	        	playSound();
	        }
		}		
	}
	
	/**
	 * Records the chosen line, points the lesson's voice at that line's file and plays it. For
	 * example, position 2 of lesson 7 plays "7-3.mp3".
	 */
	private void selectPage(int position) {
		isWaitting = false;
		page = position;
		lesson.setVoice(lesson.getId() + "-" + (position + 1) + ".mp3");
        
        playSound();
	}

	@Override
	public void showWrite(View view) {
		// Stops any playing or pending audio and marks the player for re-initialisation before the
		// base class opens writing.
		if (MediaUtils.isPlaying()) {
			MediaUtils.stop();
		} else if (isWaitting) {
			isWaitting = false;
			MediaUtils.stop();
		}
		playerInited = false;
       
        showPlayer();
		
		super.showWrite(view);
	}
	
	/**
	 * 图片点击事件
	 * @param view
	 */
	public void clickSwitch(View view) {
		// Wraps to the first line after the last, e.g. with 3 lines, page 2 goes to 0. The pager
		// listeners then check the page's button and play its audio.
		page ++;
		if (page > lines.size() - 1) {
			page = 0;
		}
		isWaitting = false;
		vp.setCurrentItem(page);
	}

	/**
	 * 播放音频
	 * @param view	点击的按钮
	 */
	@Override
	public void showSound(View view) {
		// With more than one lesson the button toggles: playing or waiting audio stops, otherwise
		// the current line plays. showPlayer then refreshes the controls. With a single lesson the
		// base behaviour applies.
		if (data.size() > 1) {
			if (MediaUtils.isPlaying()) {
				isWaitting = false;
				MediaUtils.stop();
			} else if (isWaitting) {
				MediaUtils.stop();
				isWaitting = false;
			} else {
				playSound();
			}
		    
		    showPlayer();
		 } else {
			 super.showSound(view);
		 }
	}

	/**
	 * 点击后一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showNext(View view) {
		// Page resets so the new lesson starts on its first line. Past the last lesson, the next
		// course loads at index 0. If there is no next course, showLesson clamps the index back to
		// the last lesson.
		index ++;
		page = 0;
		if (index >= data.size()) {
			int cid = OnlineCourseListActivity.getNextCourseId(courseId);
			if (cid > 0) {
				index = 0;
				courseId = cid;
				super.initCourse(courseId);
			}
				
		}
		showLesson();
		isWaitting = false;
	}

	/**
	 * 点击上一首按钮<br>
	 * 重写方法
	 * @param view	点击按钮
	 */
	@Override
	public void showPrevious(View view) {
		// Before the first lesson, the previous course loads at index 0, so it opens at its first
		// lesson. If there is no previous course, showLesson clamps the index to 0.
		index --;
		page = 0;
		if (index < 0) {
			int cid = OnlineCourseListActivity.getPreviousCourseId(courseId);
			if (cid > 0) {
				index = 0;
				courseId = cid;
				super.initCourse(courseId);
			}
		}
		showLesson();
		isWaitting = false;
	}
	
	@Override
	public int getContentLayout() {
		return R.layout.view_resource_study_english_sentence;
	}
}
