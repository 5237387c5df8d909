/*
 * Ad dialog whose ad must be non-null, because onCreate reads its height, labels and content
 * without checks. It sizes the image area from the ad's height and wires the buttons: the close
 * icon and the left button dismiss, while the right button runs the ad's action. It then fills the
 * content by type and counts the display. The counting writes "key_ad_id_<id>" in SettingDao and
 * reports an impression through AdUtils.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.english.R;
import com.bumptech.glide.Glide;

public class QuavotiaMainDialog extends Dialog {
	private Activity activity;
	private QuavotiaAd ad;
	private SettingDao settingDao;

	public QuavotiaMainDialog(Activity activity, QuavotiaAd ad) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
		this.ad = ad;
		this.settingDao = SettingDao.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quavotia_ad_main);
		RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_main_image);
		// The cast requires rl_main_image's parent to be a LinearLayout, otherwise it throws a
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
		params.height = QuavotiaUtils.dip2px(activity, ad.getHeight());
		rlContent.setLayoutParams(params);
		initButton();
		showContent();
	}

	private void initButton() {
		Button btnLeft = (Button) findViewById(R.id.btn_eixt);
		Button btnRight = (Button) findViewById(R.id.btn_ad_action);
		ImageButton ibClode = (ImageButton) findViewById(R.id.ib_ad_close);
		ibClode.setOnClickListener(onCancel);

		// The cancel label is set even when the ad gives none, so an empty value shows an empty
		// button.
		btnLeft.setText(ad.getCancel());
		btnLeft.setOnClickListener(onCancel);
		btnRight.setText(ad.getButton());
		btnRight.setOnClickListener(onAction);
	}

	private void showContent() {
		LinearLayout llText = (LinearLayout) findViewById(R.id.ll_main_text);
		TextView tvContent = (TextView) findViewById(R.id.tv_main_content);
		ImageButton ibAdimage = (ImageButton) findViewById(R.id.ib_ad_image);
		// TEXT is shown as plain text and HTML is parsed with Html.fromHtml, both inside the text
		// block; IMAGE hides that block and makes the image itself tappable. A null type throws a
		// NullPointerException.
		switch (ad.getContentType()) {
		case "TEXT":
			llText.setVisibility(View.VISIBLE);
			tvContent.setText(ad.getContent());
			break;
		case "IMAGE":
			llText.setVisibility(View.GONE);
			ibAdimage.setOnClickListener(onAction);
			Glide.with(activity).load(ad.getContent()).dontAnimate().into(ibAdimage);
			break;
		case "HTML":
			llText.setVisibility(View.VISIBLE);
			tvContent.setText(Html.fromHtml(ad.getContent()));
			break;
		}

		// For example, a stored count of 4 is saved back as "5"; with no stored value the default
		// 0 gives "1".
		int amount = settingDao.getIntValue("key_ad_id_" + ad.getId(), 0);
		amount++;
		settingDao.saveSetting("key_ad_id_" + ad.getId(), String.valueOf(amount));

		AdUtils.recordImpression(activity, ad);
	}

	/**
	 * Dismisses before AdUtils.showAction runs the ad's action.
	 */
	View.OnClickListener onAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			AdUtils.showAction(activity, ad);
		}
	};

	View.OnClickListener onCancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
