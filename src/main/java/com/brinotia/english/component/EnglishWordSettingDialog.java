/*
 * Runs a non-cancelable dialog that adjusts two stored counts, the number of words to study and
 * the number to review. It reads both from SettingDao under the DB_KEY keys, with 10 used when
 * nothing is stored. The plus and minus buttons edit only the displayed numbers, and never let
 * either count fall below 3. Pressing done parses the two displayed numbers, saves them back as
 * strings under the same keys, and closes the dialog.
 */
package com.brinotia.english.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;

public class EnglishWordSettingDialog extends Dialog implements View.OnClickListener {

	public EnglishWordSettingDialog(Activity activity) {
		super(activity);
		// Back presses and outside touches do not close the dialog, so the done button, which
		// saves before dismissing, is the only way out of it.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.english_word_setting_dialog);
		initView();
	}

	private void initView() {
		TextView tvStudy = (TextView) findViewById(R.id.tv_english_word_study_amount);
		// Stored values are read as ints with 10 as the fallback, and that text is what every
		// later button press parses and changes.
		tvStudy.setText(String.valueOf(SettingDao.getInstance(getContext()).getIntValue(DB_KEY.KEY_WORD_STUDY_AMOUNT, 10)));
		TextView tvReview = (TextView) findViewById(R.id.tv_english_word_review_amount);
		tvReview.setText(String.valueOf(SettingDao.getInstance(getContext()).getIntValue(DB_KEY.KEY_WORD_REVIEW_AMOUNT, 10)));
		ImageButton ibStudyAdd = (ImageButton) findViewById(R.id.ib_english_word_study_add);
		ibStudyAdd.setOnClickListener(this);
		ImageButton ibStudySub = (ImageButton) findViewById(R.id.ib_english_word_study_sub);
		ibStudySub.setOnClickListener(this);
		ImageButton ibReviewAdd = (ImageButton) findViewById(R.id.ib_english_word_review_add);
		ibReviewAdd.setOnClickListener(this);
		ImageButton ibReviewSub = (ImageButton) findViewById(R.id.ib_english_word_review_sub);
		ibReviewSub.setOnClickListener(this);

		Button btnDone = (Button) findViewById(R.id.btn_english_word_setting_done);
		btnDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes each click by view id. The handlers ignore their View argument, so null is
		// passed.
		if (v.getId() == R.id.ib_english_word_study_add) {
			addStudyAmount(null);
		} else if (v.getId() == R.id.ib_english_word_study_sub) {
			subStudyAmount(null);
		} else if (v.getId() == R.id.ib_english_word_review_add) {
			addReviewAmount(null);
		} else if (v.getId() == R.id.ib_english_word_review_sub) {
			subReviewAmount(null);
		} else if (v.getId() == R.id.btn_english_word_setting_done) {
			startPractice(null);
		}
		
	}

	public void startPractice(View view) {
		TextView tvStudy = (TextView) findViewById(R.id.tv_english_word_study_amount);
		// The displayed text is the only working copy of the counts, so nothing is written to
		// SettingDao until this point.
		int study = Integer.parseInt(tvStudy.getText().toString());
		TextView tvReview = (TextView) findViewById(R.id.tv_english_word_review_amount);
		int review = Integer.parseInt(tvReview.getText().toString());
		SettingDao dao = SettingDao.getInstance(getContext());
		dao.saveSetting(DB_KEY.KEY_WORD_STUDY_AMOUNT, String.valueOf(study));
		dao.saveSetting(DB_KEY.KEY_WORD_REVIEW_AMOUNT, String.valueOf(review));
		// Dismisses only after both values are saved.
		dismiss();

	}

	public void addStudyAmount(View view) {
		TextView tv = (TextView) findViewById(R.id.tv_english_word_study_amount);
		// Any result of 3 or less becomes 3, which makes 3 the minimum. 2 + 1 = 3 stays 3, and 10
		// + 1 = 11 is kept. No upper limit is applied.
		int ret = Integer.parseInt(tv.getText().toString()) + 1;
		if (ret <= 3) {
			ret = 3;
		}
		tv.setText(String.valueOf(ret));
	}

	public void subStudyAmount(View view) {
		TextView tv = (TextView) findViewById(R.id.tv_english_word_study_amount);
		// Decrementing at the minimum has no effect. With "3" shown, 3 - 1 = 2 is raised back to
		// 3, while 10 - 1 = 9 is kept.
		int ret = Integer.parseInt(tv.getText().toString()) - 1;
		if (ret <= 3) {
			ret = 3;
		}

		tv.setText(String.valueOf(ret));
	}

	public void addReviewAmount(View view) {
		TextView tv = (TextView) findViewById(R.id.tv_english_word_review_amount);
		int ret = Integer.parseInt(tv.getText().toString()) + 1;
		if (ret <= 3) {
			ret = 3;
		}

		tv.setText(String.valueOf(ret));
	}

	public void subReviewAmount(View view) {
		TextView tv = (TextView) findViewById(R.id.tv_english_word_review_amount);
		int ret = Integer.parseInt(tv.getText().toString()) - 1;
		if (ret <= 3) {
			ret = 3;
		}
		tv.setText(String.valueOf(ret));
	}

	/**
	 * Setting keys shared by the initial read in initView and the save in startPractice; both must
	 * use the same key for a saved value to reload.
	 */
	public interface DB_KEY {
		String KEY_WORD_STUDY_AMOUNT = "KEY_WORD_STUDY_AMOUNT";
		String KEY_WORD_REVIEW_AMOUNT = "KEY_WORD_REVIEW_AMOUNT";
	}

}
