/*
 * Offers three choices on a plain dialog: add book, setting, and record. A tap on any of the three
 * dismisses the dialog, then reports the tapped view's id to the caller's listener. The caller
 * tells the choices apart only by comparing that id against the three layout ids.
 */
package com.brinotia.english.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.quavotia.listener.CallbackListener;

import com.brinotia.english.R;

public class EnglishWordSettingOptionDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;
	private CallbackListener<Integer> listener;
	
	public EnglishWordSettingOptionDialog(Activity activity, CallbackListener<Integer> listener) {
		super(activity);
        this.activity  = activity;
        this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.english_word_study_option);
        LinearLayout llAddBook = (LinearLayout) findViewById(R.id.ll_english_word_add_book);
        llAddBook.setOnClickListener(this);
        LinearLayout llSetting = (LinearLayout) findViewById(R.id.ll_english_word_setting);
        llSetting.setOnClickListener(this);
        LinearLayout llRecord = (LinearLayout) findViewById(R.id.ll_english_word_record);
        llRecord.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the dialog closes even when no listener was given.
		dismiss();
		if (listener == null) {
			return;
		}
		// The first argument is always 1. The second is the id of the tapped layout, which is how
		// the listener knows which choice was made.
		listener.select(1, v.getId());
	}

}
