/*
 * Shows a level-result dialog with back and next buttons. Each button notifies the listener, if
 * one was given, and then dismisses the dialog; next passes along the Lesson supplied at
 * construction.
 */
package cn.quavotia.game.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.quavotia.model.data.Lesson;

import com.brinotia.english.R;

public class GamePassedDialog extends Dialog {

	protected GameDialogListener activity = null;
	private Lesson level;

	public GamePassedDialog(Context context, GameDialogListener activity,
			Lesson level) {
		super(context, R.style.dialogNoBg);
		this.activity = activity;
		this.level = level;
	}

	View.OnClickListener onNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (activity != null) {
				activity.onNextLevel(level);
			}
			dismiss();
		}
	};
	View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (activity != null) {
				activity.onBack();
			}
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_dialog_result);

		// 返回与下一关
		ImageButton ibBack = (ImageButton) findViewById(R.id.btn_dialog_back);
		// Both listeners are fields created with the dialog, so they already exist when onCreate
		// attaches them.
		ibBack.setOnClickListener(onBack);
		ImageButton ibNext = (ImageButton) findViewById(R.id.btn_dialog_next_level);
		ibNext.setOnClickListener(onNext);
	}
}
