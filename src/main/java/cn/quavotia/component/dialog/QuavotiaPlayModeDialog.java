/*
 * Single-choice dialog for the play mode: it reads the stored mode from SettingDao to preselect a
 * row, and when a row is picked it saves the index as text, closes, and reports the index to the
 * listener. Cancelling leaves the stored mode unchanged.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;

/**
 * 选择播放模式：0 单曲播放，1 单曲循环，2 列表循环。保存到 key_setting_play_mode 后回调所选模式。
 */
public class QuavotiaPlayModeDialog {
	private static final String KEY_PLAY_MODE = "key_setting_play_mode";

	public interface OnPlayModeListener {
		void onPlayMode(int mode);
	}

	private Activity activity;
	private OnPlayModeListener listener;

	public QuavotiaPlayModeDialog(Activity activity, OnPlayModeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		final SettingDao settingDao = SettingDao.getInstance(activity);
		// Defaults to 0 when nothing is stored; the value is also the checked row of the
		// play-modes array, so stored values and array order must agree.
		int mode = settingDao.getIntValue(KEY_PLAY_MODE, 0);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.quavotia_utils_play_mode)
				.setSingleChoiceItems(R.array.quavotia_utils_play_modes, mode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row index is stored as a string, so picking the third row saves "2".
						settingDao.saveSetting(KEY_PLAY_MODE, String.valueOf(which));
						dialog.dismiss();
						if (listener != null) {
							listener.onPlayMode(which);
						}
					}
				})
				.setNegativeButton(R.string.quavotia_utils_cancel, null)
				.show();
	}
}
