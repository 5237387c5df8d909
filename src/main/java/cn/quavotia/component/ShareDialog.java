/*
 * Builds a plain-text ACTION_SEND intent from a title, description and link, and opens the system
 * chooser with it. The image and music constructors take media objects but keep only the text
 * fields; the one-argument form shares the app's market link under the app name.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.content.Intent;

import com.brinotia.english.R;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

/**
 * 分享：交给系统的分享面板，分享标题、描述和链接文字。
 */
public class ShareDialog {
	private Activity activity;
	private String targetUrl;
	private String title;
	private String text;

	/**
	 * 分享应用本身（应用市场链接）。
	 */
	public ShareDialog(Activity activity) {
		this.activity = activity;
		this.title = activity.getString(R.string.app_name);
		this.text = "";
		this.targetUrl = "market://details?id=" + activity.getPackageName();
	}

	public ShareDialog(Activity activity, UMImage image, String targetUrl, String title, String text) {
		this.activity = activity;
		this.targetUrl = targetUrl;
		this.title = title;
		this.text = text;
	}

	public ShareDialog(Activity activity, UMusic music, String targetUrl, String title, String text) {
		this.activity = activity;
		this.targetUrl = targetUrl;
		this.title = title;
		this.text = text;
	}

	public void show() {
		StringBuilder content = new StringBuilder();
		// Non-empty parts are joined with newlines; for example, title "A", empty text and url "u"
		// give "A\nu".
		for (String part : new String[]{title, text, targetUrl}) {
			if (part != null && part.length() > 0) {
				if (content.length() > 0) {
					content.append('\n');
				}
				content.append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		// Any exception from starting the chooser is caught and ignored.
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.quavotia_utils_share)));
		} catch (Exception e) {
			// 没有可分享的应用时忽略
		}
	}
}
