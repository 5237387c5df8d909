/*
 * Base for full-screen game screens that handles background music and the share action. The music
 * player is static, so one looping track is shared across every screen built on this class. The
 * on/off choice is stored under key_game_voice and defaults to true.
 */
package cn.quavotia.game.common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;
import cn.quavotia.activity.base.BaseADActivity;

public abstract class BaseViewActivity extends BaseADActivity {
	protected SettingDao settingDao = null;
	protected static MediaPlayer player = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// settingDao is only set here, so subclasses must call super.onCreate before voiceSwitch
		// or initVoice.
		settingDao = SettingDao.getInstance(this);

	}

	public void voiceSwitch(View v) {
		boolean playVoice = Boolean.parseBoolean(settingDao.getValue(
				"key_game_voice", "true"));
		playVoice = !playVoice;// 状态切换
		settingDao.saveSetting("key_game_voice",
				String.valueOf(playVoice));// 状态更新保存

		// 更新菜单声音按钮
		ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
		// Without a voice button in the layout the stored setting still flips, but the music is
		// left as it is.
		if (ibVoice != null) {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
				player = null;
				ibVoice.setImageResource(R.drawable.btn_voice_off);
			}
			if (playVoice) {
				player = MediaPlayer.create(getApplicationContext(),
						R.raw.game_bg);
				player.setLooping(true);
				player.start();
				ibVoice.setImageResource(R.drawable.btn_voice_on);
			} else {
				// Voice off shows the off icon whether or not a track was playing.
				ibVoice.setImageResource(R.drawable.btn_voice_off);
			}

		}
	}

	@Override
	public void shareApp(View vg) {
		new ShareDialog(this).show();
	}

	protected void initVoice() {
		ImageButton ibVoice = (ImageButton) findViewById(com.brinotia.english.R.id.btn_voice);
		if (ibVoice == null) {
			// 当前界面没有声音按钮
			return;
		} else {
			boolean playVoice = Boolean.parseBoolean(settingDao.getValue(
					"key_game_voice", "true"));
			// A track already playing is left alone, so returning to a screen does not restart the
			// music.
			if (playVoice && (player == null || !player.isPlaying())) {
				player = MediaPlayer.create(getApplicationContext(),
						R.raw.game_bg);
				player.setLooping(true);
				player.start();
				ibVoice.setImageResource(com.brinotia.english.R.drawable.btn_voice_on);
			}

		}
	}
}
