/*
 * Abstract base for screens that show a bottom banner ad, a VIP button and lesson audio. It keeps
 * the screen awake for as long as the activity is shown. Subclasses call initVip and initAd once
 * their layout is in place, and use the playSound and playEffort helpers to play sounds. The
 * global flags in Constant decide whether the ad and the VIP button appear.
 */
package com.brinotia.english.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.MediaUtils;

import com.baidu.mobads.AdView;
import com.brinotia.english.R;
import com.brinotia.english.ad.Banner;

public abstract class ADBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕不休眠
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	protected void initVip(){
		ImageButton ibVip = (ImageButton) findViewById(R.id.btn_vip);
		// findViewById returns null when the current layout has no btn_vip, so layouts without the
		// button are simply skipped.
		if(ibVip != null){
			// The button shows only for non-VIP users while payment is enabled; in every other
			// case it is GONE and takes no space.
			if(!Constant.vip && Constant.showPayment){
				ibVip.setVisibility(View.VISIBLE);
			}else{
				ibVip.setVisibility(View.GONE);
			}
		}
	}
	
	public void showPayment(View view){
		startActivity(new Intent(this, PaymentActivity.class));
	}

	/**
	 * 初始化广告
	 */
	public void initAd(){
		// VIP users, or builds with showAd off, get no ad view at all.
		if (!Constant.vip && Constant.showAd) {
			//初始化广告
			AdView baidu = new AdView(this, Banner.banner);
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			int winW = dm.widthPixels,winH = dm.heightPixels;
			// The shorter screen side is used so the banner fits in either orientation. For
			// example, on a 1080x1920 screen the banner is 1080 wide and 1080*3/20 = 162 high.
			int datwidth = Math.min(winW, winH);
			int datheight = datwidth*3/20;//横:竖=6.6:1
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					datwidth, datheight);
			params.gravity = Gravity.BOTTOM;
			// addContentView layers the ad over the existing layout rather than replacing it, and
			// BOTTOM gravity pins it to the lower edge.
			addContentView(baidu, params);
		}
	}

	/**
	 * 播放 assets 中 voice/ 下的读音（关闭发音时不播放）
	 */
	public void playSound(String voice) {
		// Only these voice clips obey the voice setting; raw sounds and effort clips always play.
		if (Constant.voiceEnable) {
			MediaUtils.playAsset(getApplicationContext(), "voice/" + voice);
		}
	}

	/**
	 * 播放 raw 中的音效
	 */
	public void playSound(int rawId) {
		MediaUtils.playResource(getApplicationContext(), rawId);
	}

	/**
	 * 播放 assets 中 effort/ 下的效果音
	 */
	public void playEffort(String effort) {
		MediaUtils.playAsset(getApplicationContext(), "effort/" + effort);
	}
}
