/*
 * Two-button dialog with no title bar, showing a caller-supplied title and the labels for an
 * action button and a cancel button. Both buttons dismiss by default. Callers can replace either
 * handler through the setters, but onCreate attaches whatever listener each field holds at that
 * moment, so a setter only takes effect if it is called before the dialog is first shown.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinotia.english.R;

public class QuavotiaCommonDialog extends Dialog {
	private Activity activity;
	private String title;
	private String action;
	private String cancel;

	public QuavotiaCommonDialog(Activity activity, String title, String action, String cancel) {
		super(activity, R.style.dialogNoBg);
		// The strings are kept until onCreate because the views do not exist yet.
		this.activity = activity;
		this.title = title;
		this.action = action;
		this.cancel = cancel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);

		// The left button is the action button and the right button is cancel.
		Button btnLeft = (Button) findViewById(R.id.btn_dialog_action);
		Button btnRight = (Button) findViewById(R.id.btn_dialog_cancel);
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);

		tvTitle.setText(title);
		btnLeft.setText(action);
		btnRight.setText(cancel);

		btnLeft.setOnClickListener(onAction);
		btnRight.setOnClickListener(onCancel);
	}

	/**
	 * A replacement listener does not dismiss the dialog unless it calls dismiss itself.
	 */
	View.OnClickListener onAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	View.OnClickListener onCancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Has no effect on buttons already wired in onCreate.
	 */
	public void setOnActionListener(View.OnClickListener onAction) {
		this.onAction = onAction;
	}

	public void setOnCancelListener(View.OnClickListener onCancel) {
		this.onCancel = onCancel;
	}
}
