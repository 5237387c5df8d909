/*
 * Custom dialog whose content is built in onCreate from the values passed to the private
 * constructor; callers go through the static showDialog overloads, which skip null or finishing
 * activities. A DialogListener gets submit from the OK button, cancel from both the cancel button
 * and the back key through the cancel listener, and check whenever the checkbox changes. A null
 * text hides the matching control, and a missing cancel text also makes the dialog non-cancelable.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinotia.english.R;

/**
 * 提示对话框：标题、可选的金币数、内容、确定/取消按钮和勾选框。
 * 按钮或勾选框的文字为 null 时不显示；没有取消按钮时不能用返回键关闭。
 */
public class QuavotiaDialog extends Dialog {

	/**
	 * Only submit must be implemented; cancel and check do nothing by default.
	 */
	public interface DialogListener {
		void submit();

		default void cancel() {
		}

		default void check(boolean isChecked) {
		}
	}

	private String title;
	/**
	 * The gold line is shown only when this is positive, so 0 hides it.
	 */
	private int gold;
	private String content;
	private String okText;
	private String cancelText;
	private String checkText;
	private DialogListener listener;

	private QuavotiaDialog(Activity activity, String title, int gold, String content, String okText, String cancelText,
						   String checkText, DialogListener listener) {
		super(activity, R.style.dialogNoBg);
		this.title = title;
		this.gold = gold;
		this.content = content;
		this.okText = okText;
		this.cancelText = cancelText;
		this.checkText = checkText;
		this.listener = listener;
	}

	public static void showDialog(Activity activity, String title, String content, String okText, String cancelText,
								  String checkText, DialogListener listener) {
		showDialog(activity, title, 0, content, okText, cancelText, checkText, listener);
	}

	public static void showDialog(Activity activity, String title, int gold, String content, String okText,
								  String cancelText, String checkText, DialogListener listener) {
		// For a null or finishing activity no dialog is shown and the listener is never called.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new QuavotiaDialog(activity, title, gold, content, okText, cancelText, checkText, listener).show();
	}

	/**
	 * 只有一个确定按钮的提示。
	 */
	public static void showTipDialog(Activity activity, String title, String content) {
		if (activity == null) {
			return;
		}
		// With only an OK button and no cancel text, the back key cannot close this dialog.
		showDialog(activity, title, content, activity.getString(R.string.quavotia_utils_ok), null, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quavotia_dialog);

		((TextView) findViewById(R.id.tv_quavotia_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_quavotia_dialog_content)).setText(content);
		if (gold > 0) {
			TextView tvGold = (TextView) findViewById(R.id.tv_quavotia_dialog_gold);
			tvGold.setText(getContext().getString(R.string.quavotia_utils_gold, gold));
			tvGold.setVisibility(View.VISIBLE);
		}

		Button btnOk = (Button) findViewById(R.id.btn_quavotia_dialog_ok);
		setButton(btnOk, okText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before submit runs, so the listener acts after it has
				// started closing.
				dismiss();
				if (listener != null) {
					listener.submit();
				}
			}
		});
		Button btnCancel = (Button) findViewById(R.id.btn_quavotia_dialog_cancel);
		setButton(btnCancel, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog.cancel fires the OnCancelListener set below, so the cancel button reaches
				// listener.cancel along the same path as the back key.
				cancel();
			}
		});

		CheckBox cbCheck = (CheckBox) findViewById(R.id.cb_quavotia_dialog_check);
		if (checkText != null) {
			cbCheck.setText(checkText);
			cbCheck.setVisibility(View.VISIBLE);
			cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (listener != null) {
						listener.check(isChecked);
					}
				}
			});
		}

		// 取消按钮与返回键都回调 cancel()
		setCancelable(cancelText != null);
		// A touch outside never closes the dialog, even when it is cancelable.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.cancel();
				}
			}
		});
	}

	private void setButton(Button button, String text, View.OnClickListener onClick) {
		// A null text hides the button with GONE and leaves it without a click listener.
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setOnClickListener(onClick);
		}
	}
}
