/*
 * Shows an AlertDialog holding a share card with a rounded image, a title, a description and a QR
 * caption; its share button passes the title, the description and the app's market link to
 * ShareDialog.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.english.R;
import com.umeng.socialize.media.UMImage;

/**
 * 分享卡片：显示图片、标题、说明和二维码（扫码标题），点“分享”交给系统的分享面板（ShareDialog）。
 */
public class CardShareDialog {
	private Activity activity;
	private String image;
	private String title;
	private String text;
	private String qrTitle;

	/**
	 * @param style 卡片样式（只有一种）
	 * @param image 图片地址，如 file:///android_asset/image/apple.jpg
	 * @param extra 附加数据（未用）
	 */
	public CardShareDialog(Activity activity, int style, String image, String title, String text, String qrTitle, Object extra) {
		this.activity = activity;
		this.image = image;
		this.title = title;
		this.text = text;
		this.qrTitle = qrTitle;
	}

	public void show() {
		// Inflated without a parent because AlertDialog.setView supplies the container.
		View card = activity.getLayoutInflater().inflate(R.layout.quavotia_dialog_card_share, null);
		GlideUtils.setRoundImage(activity, (ImageView) card.findViewById(R.id.iv_card_image), image, R.drawable.image_holder, 0);
		((TextView) card.findViewById(R.id.tv_card_title)).setText(title);
		((TextView) card.findViewById(R.id.tv_card_text)).setText(text);
		((TextView) card.findViewById(R.id.tv_card_qr_title)).setText(qrTitle);
		new AlertDialog.Builder(activity)
				.setView(card)
				.setPositiveButton(R.string.quavotia_utils_share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The null cast picks the UMImage constructor; the shared link is this
						// app's market page, not the card image.
						new ShareDialog(activity, (UMImage) null, "market://details?id=" + activity.getPackageName(), title, text).show();
					}
				})
				.setNegativeButton(R.string.quavotia_utils_cancel, null)
				.show();
	}
}
