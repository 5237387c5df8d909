/*
 * Shows a borderless, untitled dialog where the user types feedback. The submit button trims the
 * text and rejects it when empty; otherwise it builds a Feedback with the current time and the
 * Bmob installation id and saves it asynchronously. A successful save closes the dialog and, when
 * the host is a FeedbackActivity, makes that activity reload its list. A failed save only shows a
 * toast and leaves the dialog open with the text in place.
 */
package com.brinotia.english.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.listener.SaveListener;
import cn.quavotia.model.Feedback;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.view.FeedbackActivity;

/**
 * 写意见反馈：提交后保存（Bmob），并刷新反馈列表
 */
public class FeedbackDialog extends Dialog {
	private Activity activity;

	public FeedbackDialog(Activity activity) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title has to be turned off before setContentView, because Android does not accept
		// window feature requests after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_feedback);
		findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.btn_feedback_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 内容为空时提示，不提交
	 */
	private void submit() {
		// Because of trim, text made only of spaces counts as empty.
		String content = ((EditText) findViewById(R.id.et_feedback_content)).getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showSystemLongToast(activity, R.string.metab_feedback_empty);
			return;
		}
		Feedback feedback = new Feedback();
		feedback.setDescription(content);
		feedback.setCreateTime(System.currentTimeMillis());
		feedback.setInstallationId(BmobInstallation.getInstallationId(activity));
		feedback.save(activity, new SaveListener() {
			@Override
			public void onSuccess() {
				ToastUtils.showSystemLongToast(activity, R.string.metab_feedback_sent);
				dismiss();
				if (activity instanceof FeedbackActivity) {
					((FeedbackActivity) activity).loadFeedbacks();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtils.showSystemLongToast(activity, R.string.metab_feedback_failed);
			}
		});
	}
}
