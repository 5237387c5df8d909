/*
 * Builds a tracing board inside a given container. The constructor clears the container and adds a
 * square WriteView plus next, rewrite and close buttons; show then displays the current character
 * and makes the container visible. Whitespace is stripped from the text, and index picks the
 * single character shown at a time.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinotia.english.R;

/**
 * 描红：在页面的容器中显示田字格描红板（WriteView），从文字的第一个字开始，可换下一个字、重写、关闭。
 */
public class WriteDialog {
	private LinearLayout container;
	private WriteView writeView;
	private String text;
	private int index = 0;

	public WriteDialog(Activity activity, String text, LinearLayout container) {
		this.container = container;
		// 空白字符不描
		this.text = text == null ? "" : text.replaceAll("\\s", "");
		if (container == null) {
			return;
		}
		container.removeAllViews();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The board's side is 85% of the shorter screen side; for example, a 1080 x 1920 screen
		// gives 918 px.
		writeView = new WriteView(activity, Math.min(dm.widthPixels, dm.heightPixels) * 85 / 100);
		container.addView(writeView);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(button(activity, R.string.resource_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps back to the first character after the last; with 3 characters, index goes
				// 0, 1, 2, 0.
				index = (index + 1) % WriteDialog.this.text.length();
				showWord();
			}
		}));
		buttons.addView(button(activity, R.string.resource_clear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewrite shows the current character again without moving index.
				showWord();
			}
		}));
		buttons.addView(button(activity, R.string.resource_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		container.addView(buttons);
	}

	private static Button button(Activity activity, int textId, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(textId);
		button.setOnClickListener(listener);
		return button;
	}

	private void showWord() {
		writeView.showText(text.substring(index, index + 1));
	}

	public void show() {
		// With no container, or with no characters left after stripping whitespace, nothing is
		// shown.
		if (container == null || text.length() == 0) {
			return;
		}
		showWord();
		container.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}
}
