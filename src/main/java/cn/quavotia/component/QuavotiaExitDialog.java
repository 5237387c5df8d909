/*
 * Exit dialog whose left button sends the user to the home screen and ends the process, with an
 * optional ad in its middle. When an ad is given, the content area is sized from the ad's height
 * and filled as text, image or HTML according to its content type, and the right button runs the
 * ad's action. Each display of the ad also increments a per-ad counter in SettingDao and reports
 * an impression through AdUtils. Without an ad, the content area is hidden and the right button
 * only dismisses.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.bumptech.glide.Glide;

public class QuavotiaExitDialog extends Dialog {
	private Activity activity;
	private QuavotiaAd ad;
	/**
	 * Stores the per-ad display counts under keys of the form "key_ad_id_<id>".
	 */
	private SettingDao settingDao;

	public QuavotiaExitDialog(Activity activity, QuavotiaAd ad) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
		this.ad = ad;
		this.settingDao = SettingDao.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quavotia_ad_exit);
		// The left button exits in both branches.
		Button btnLeft = (Button) findViewById(R.id.btn_eixt);
		Button btnRight = (Button) findViewById(R.id.btn_ad_action);

		btnLeft.setOnClickListener(onExit);
		RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_exit_content);
		if (ad != null) {
			rlContent.setVisibility(View.VISIBLE);
			// The cast requires rl_exit_content's parent to be a LinearLayout, otherwise it throws
			// a ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
			params.height = QuavotiaUtils.dip2px(activity, ad.getHeight());
			rlContent.setLayoutParams(params);
			// When the ad gives no cancel text, the label from the layout stays.
			if (!StringUtils.isEmpty(ad.getCancel())) {
				btnLeft.setText(ad.getCancel());
			}
			btnRight.setText(ad.getButton());
			btnRight.setOnClickListener(onAction);
			showContent();
		} else {
			rlContent.setVisibility(View.GONE);
			btnLeft.setOnClickListener(onExit);
			btnRight.setOnClickListener(onCancel);
		}
	}

	private void showContent() {

		// The whole title block is hidden only when both title and description are empty;
		// otherwise each of the two is hidden on its own when empty.
		if (StringUtils.isEmpty(ad.getTitle()) && StringUtils.isEmpty(ad.getDescription())) {
			LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_exit_title);
			llTitle.setVisibility(View.GONE);
		} else {
			TextView tvTitle = (TextView) findViewById(R.id.tv_exit_title);
			if (StringUtils.isEmpty(ad.getTitle())) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(Html.fromHtml(ad.getTitle()));
			}

			TextView tvDescription = (TextView) findViewById(R.id.tv_exit_description);
			if (StringUtils.isEmpty(ad.getDescription())) {
				tvDescription.setVisibility(View.GONE);
			} else {
				tvDescription.setVisibility(View.VISIBLE);
				tvDescription.setText(Html.fromHtml(ad.getDescription()));
			}
		}

		TextView tvContent = (TextView) findViewById(R.id.tv_exit_content);
		ImageButton ibAdimage = (ImageButton) findViewById(R.id.ib_ad_image);
		// A null content type throws a NullPointerException on this string switch; any other
		// unlisted type leaves the content views as the layout defines them.
		switch (ad.getContentType()) {
		case "TEXT":
			tvContent.setText(ad.getContent());
			break;
		case "IMAGE":
			tvContent.setVisibility(View.GONE);
			// In image mode, tapping the image runs the ad action just like the right button.
			ibAdimage.setOnClickListener(onAction);
			Glide.with(activity).load(ad.getContent()).dontAnimate().into(ibAdimage);
			break;
		case "HTML":
			tvContent.setText(Html.fromHtml(ad.getContent()));
			break;
		}

		// Read, increment and write back: the first display with no stored value saves "1", and a
		// stored 2 becomes "3".
		int amount = settingDao.getIntValue("key_ad_id_" + ad.getId(), 0);
		amount++;
		settingDao.saveSetting("key_ad_id_" + ad.getId(), String.valueOf(amount));

		AdUtils.recordImpression(activity, ad);
	}

	/**
	 * Dismisses first, then brings up the home screen in a new task; System.exit(0) then ends the
	 * process, so nothing after it runs.
	 */
	View.OnClickListener onExit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startMain);
			System.exit(0);
		}
	};

	/**
	 * Dismisses before handing the ad to AdUtils.showAction.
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
