/*
 * Shows a recording volume bar inside a container supplied by the page, replacing the container's
 * children with the inflated layout. When the container is null, every method does nothing.
 */
package cn.quavotia.component.voice;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinotia.english.R;

/**
 * 录音时显示在页面容器中的音量提示，音量分 0-10 级。
 */
public class VoiceDialog {
	private LinearLayout container;
	private ProgressBar pbVoice;

	public VoiceDialog(Activity activity, LinearLayout container) {
		this.container = container;
		if (container != null) {
			container.removeAllViews();
			activity.getLayoutInflater().inflate(R.layout.quavotia_dialog_voice, container, true);
			pbVoice = (ProgressBar) container.findViewById(R.id.pb_quavotia_voice);
		}
	}

	public void show() {
		if (container != null) {
			// Resets the bar so the previous recording's level is not shown.
			setVoice(0);
			container.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	public void setVoice(int level) {
		if (pbVoice != null) {
			// Clamped: 15 shows as 10 and -3 shows as 0.
			pbVoice.setProgress(Math.max(0, Math.min(10, level)));
		}
	}
}
